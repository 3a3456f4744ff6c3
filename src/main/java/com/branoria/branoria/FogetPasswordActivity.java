/*
 * Resets a forgotten password in two SMS SDK steps: the code button asks the SDK to text a
 * verification code, and the reset button validates the form and asks the SDK to check the entered
 * code. SDK results arrive through the EventHandler registered in initSDK, which forwards them to
 * handler. A successful code check then sends the phone, code and repeated password to the server,
 * and the server's success reply opens the login screen. After a code is sent, the countdown timer
 * keeps the code button disabled for sixty seconds, and onDestroy cancels the timer and
 * unregisters the SDK handlers.
 */
package com.branoria.branoria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MyProgressDialog;

public class FogetPasswordActivity extends BaseLoginActivity implements RequestingServer.AsyncHttpGetDataListener {
	private EditText  phone_et, validate_et,  password_et,password_re_et;
	private Context mContext;
	private TimeCounter mTimeCounter;
	private Button valicode_btn;
	private String TAG=FogetPasswordActivity.class.getSimpleName();
	/** 
     * 使用Handler来分发Message对象到主线程 
     */ 
	MyProgressDialog dialog;
	/**
	 * Receives every SDK event that initSDK repackages: arg1 is the event, arg2 the result and obj
	 * the payload. It dismisses the progress dialog first on each event, whichever button started
	 * the request.
	 */
	Handler handler = new Handler(){ 
	    public void handleMessage(android.os.Message msg) { 
	    	super.handleMessage(msg);
	    	dialog.dismiss();
	        int event = msg.arg1; 
	        int result = msg.arg2; 
	        Object data = msg.obj; 
	        Log.e("event", "event=" + event); 
	        if (result == SMSSDK.RESULT_COMPLETE) { 
	            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功 
	            	String phone = phone_et.getText().toString().trim();
	            	String valicode = validate_et.getText().toString().trim();
	            	String repassword = password_re_et.getText().toString().trim();
	            	// Only reached after reset() passed its checks and the SDK accepted the code,
	            	// so the repeated password equals the new one; the server's answer comes back
	            	// to this activity's onSuccess or onFailure.
	            	RequestingServer.resetPassword(mContext, phone, valicode, repassword, FogetPasswordActivity.this);
	            } 
	            else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功 
	            	 Toast.makeText(getApplicationContext(),getString(R.string.get_code_send), Toast.LENGTH_SHORT).show();
	            	 // Starting the timer and disabling the button together stops a second code
	            	 // request until onFinish re-enables the button.
	            	 if(mTimeCounter!=null){
	 					mTimeCounter.start();
	 					valicode_btn.setEnabled(false);
	 				}
	            } 
	        } else { 
	            ((Throwable) data).printStackTrace();
	            Toast.makeText(mContext, getString(R.string.get_code_fail), Toast.LENGTH_SHORT).show();
	        } 


	    }; 
	}; 

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and puts the code button back to its enabled initial label.
		valicode_btn.setEnabled(true);
		valicode_btn.setText(getString(R.string.yanzhengma_get));
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foget_password);
		mContext = this;
		//加载短信验证sdk
		initSDK();
		init();
	}
	private void init() {
		// The caller may pass the phone number in; when it does, focus goes straight to the code
		// field because the number is already filled in.
		String phone=this.getIntent().getStringExtra("phone");
		
		password_et = (EditText) findViewById(R.id.newpassword_et);
		password_re_et = (EditText) findViewById(R.id.repassword_et);
		dialog=new MyProgressDialog(this, false);
		phone_et = (EditText) findViewById(R.id.username_et);
		phone_et.setText(phone);
		validate_et=(EditText) findViewById(R.id.yanzhengma_et);
		if(!TextUtils.isEmpty(phone)) validate_et.requestFocus();
		valicode_btn = (Button) findViewById(R.id.yanzhengma_btn);
		// Sixty seconds in one-second ticks. The timer is created once here and started from
		// handler each time a code is sent.
		mTimeCounter=new TimeCounter(60*1000, 1000);
		
	}
	/**
	 * Checks fields in order and shows only the first failing message: phone, code, password,
	 * repeated password, then a length of 4 to 20 characters for each, then equality. For example,
	 * password "abc" with repeat "abcd" fails the password length check before the mismatch is
	 * reached. Only a fully valid form reaches the SDK; the reset request itself is sent later
	 * from handler.
	 */
	private void reset(){
		String phone = phone_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		String repassword = password_re_et.getText().toString().trim();
		String valicode =  validate_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_username)).show();
		} else if(TextUtils.isEmpty(valicode)){
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_valicode)).show();
		} else if (TextUtils.isEmpty(password)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
		} else if (TextUtils.isEmpty(repassword)) {
			// Checked before its length (after it, this message could never show).
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_repassword)).show();
		} else if (repassword.length() <4||repassword.length() >20) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password_error)).show();
		} else if (password.length() <4||password.length() >20) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password_error)).show();
		} else if (!password.equals(repassword)) {
			Utils.getToast(getApplicationContext(), getString(R.string.password_error)).show();
		} else {
			// The country code is fixed to 86 here and in the code request, so both calls refer to
			// the same number.
			SMSSDK.submitVerificationCode("86", phone, valicode);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yanzhengma_btn:
				 String phone = phone_et.getText().toString().trim();
				 if (TextUtils.isEmpty(phone)) {
					 Utils.getToast(getApplicationContext(), getString(R.string.please_enter_phone)).show();
				 }else {
					 // The dialog stays up until handler dismisses it on the SDK's answer.
					 dialog.show();
					 SMSSDK.getVerificationCode("86", phone);
				 }
				break;
			case R.id.reset_btn:
				reset(); 
				break;
	
			default:
				break;
		}
	}
	/**获取验证码倒计时*/
	class TimeCounter extends CountDownTimer{
		/***
		 * @param millisInFuture 总时间
		 * @param countDownInterval 间隔时间
		 */
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			valicode_btn.setEnabled(true);
			valicode_btn.setText(getString(R.string.yanzhengma_get));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down: 45300 ms shows as 45.
			String countDowntipString= "剩余"+(millisUntilFinished/1000)+"s";
			SpannableStringBuilder countDowntipStringbuilder=new SpannableStringBuilder(countDowntipString);
			ForegroundColorSpan mRedSpan = new ForegroundColorSpan(Color.RED);
			// The span starts at index 2, after the two-character prefix, so only the number and
			// the trailing s turn red.
			countDowntipStringbuilder.setSpan(mRedSpan, 2, countDowntipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			valicode_btn.setText(countDowntipStringbuilder);
		}
		
	}
	@Override
	public void onFailure(String content) {

	}
	@Override
	public void onSuccess(Object data) {
		Utils.getToast(getApplicationContext(), getString(R.string.resetSuccess)).show();
		Intent intent=new Intent(this,LoginActivity.class);
		// Opens the login screen and finishes this one, so back does not return to this form.
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the screen is gone.
		mTimeCounter.cancel();
		// Pairs with registerEventHandler in initSDK, so no later SDK event reaches this destroyed
		// activity's handler.
		SMSSDK.unregisterAllEventHandler();
	}
	/**注册短信验证sdk*/
	private  void initSDK(){
		 SMSSDK.initSDK(this, Urls.APPKEY, Urls.APPSECRET);
	        EventHandler eh=new EventHandler(){ 
	            @Override 
	            public void afterEvent(int event, int result, Object data) { 
	                // afterEvent's values are copied into a Message and sent to handler, so the UI
	                // work runs there rather than inside this callback.
	                Message msg = new Message(); 
	                msg.arg1 = event; 
	                msg.arg2 = result; 
	                msg.obj = data; 
	                handler.sendMessage(msg); 
	            } 
	        };  
	      //注册监听器 
	      SMSSDK.registerEventHandler(eh);
	}
}
