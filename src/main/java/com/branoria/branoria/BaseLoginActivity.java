/*
 * Base screen that adds a second exit receiver on its own ACTION, so an instance finishes on
 * either this action or BaseActivity's. Its aty and exitAllBroadCast fields hide the base class
 * fields of the same names, so each class tracks and unregisters its own receiver: super.onDestroy
 * removes the base one, then this class removes its own. It also reads and saves the stored user
 * through UserShare.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.UserShare;

public class BaseLoginActivity extends BaseActivity{
	public Activity aty;
	public static final String ACTION = "com.kg.exit.BaseLoginActivity.broadcast";
	public ExitAllBroadCast exitAllBroadCast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		exitAllBroadCast = new ExitAllBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		registerReceiver(exitAllBroadCast,filter);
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
	
	/**
	 * Reads the stored user without the print that BaseActivity's version adds.
	 */
	public User getUser_2(){
		return UserShare.getUser(this);
	}
	
	public void saveUser(User data){
		UserShare.saveUser(this,data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitAllBroadCast);
	}
	
	class ExitAllBroadCast extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			aty.finish();
		}
	}
}
