/*
 * Base screen that registers, for its whole lifetime, a receiver that finishes it when the ACTION
 * broadcast arrives, so one broadcast closes every open subclass instance. The receiver is
 * registered in onCreate and unregistered in onDestroy. It also sets mContext to itself and wraps
 * UserShare for login checks and for reading or saving the stored user.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.UserShare;

public class BaseActivity extends FragmentActivity{
	public Activity aty;
	/**
	 * The subclasses here call super.onCreate, so they register for this action as well as their
	 * own.
	 */
	public static final String ACTION = "com.kg.exit.BaseActivity.broadcast";
	public ExitAllBroadCast exitAllBroadCast;
	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		exitAllBroadCast = new ExitAllBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		registerReceiver(exitAllBroadCast,filter);
		mContext = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public boolean checkLogin(){
		return UserShare.checkLogin(mContext);
	}
	
	/** The stored user, or null when none is stored. */
	public User getUser_2(){
		User user = UserShare.getUser(this);
		System.out.println("性别========"+(user == null ? null : user.getSex()));
		return user;
	}
	
	public void saveUser(User data){
		UserShare.saveUser(this,data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; an Android receiver left registered past
		// onDestroy is leaked with the activity.
		unregisterReceiver(exitAllBroadCast);
	}
	
	class ExitAllBroadCast extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			aty.finish();
		}
	}
}
