/*
 * Signs a user up by phone, with an SMS code checked through SMSSDK. The "get code" button
 * validates the form and asks the SDK to send a code to a +86 number, and a 60-second TimeCounter
 * then keeps that button disabled. The sign-up button copies the form into the phone, password,
 * nickname and valicode fields and submits the code. SDK results come back through an
 * EventHandler, which forwards them as Messages to a Handler. When the code is accepted, that
 * Handler sends the registration to the server using those stored fields, so registration() must
 * run before it. A successful server reply sends a broadcast and closes the screen.
 */
package com.branoria.branoria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MyProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 注册界面的Activity
 *
 */
public class SignUpActivity extends BaseLoginActivity implements RequestingServer.AsyncHttpGetDataListener {
	public String TAG = "SignUpActivity";

	private EditText username_et, password_et, nickname_et, valicode_et;
	private Button valicode_btn;
	/**
	 * Set to this activity in onCreate, before the listeners and the Handler that read it run.
	 */
	private Context mContext;
	private MyProgressDialog dialog;
	/**
	 * Written only by registration() and read later by the Handler when the SDK confirms the code.
	 * The send-code branch of onClick uses locals of the same names and leaves these unset.
	 */
	private String phone,password,nickname,valicode;
	private TimeCounter mTimeCounter;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. A TimeCounter that is still running keeps ticking, and its next
		// onTick writes its own label over this one.
		valicode_btn.setEnabled(true);
		valicode_btn.setText(getString(R.string.yanzhengma_get));
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);   //统计时长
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
		setContentView(R.layout.activity_sign_up);
		mContext=this;
		// 初始化短信SDK
		initSDK();
		init();
	}

	private void init() {
		dialog=new MyProgressDialog(this,false);
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		nickname_et = (EditText) findViewById(R.id.nick_et);
		valicode_et = (EditText) findViewById(R.id.send_verify_et);
		valicode_btn = (Button) findViewById(R.id.send_verify_btn);
		// 60,000 ms in total with a 1,000 ms step, so onTick fires about once a second and
		// onFinish after one minute.
		mTimeCounter = new TimeCounter(60 * 1000, 1000);
		// Strips filtered characters as they are typed and keeps the caret at the end. For
		// example, typing "ab!" sets the text to "ab". The setText call fires this watcher again,
		// but on that pass the text already equals its filtered form, so it does not loop.
		nickname_et.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = before + count;
				String editable = nickname_et.getText().toString();
				String str = StringFilter(editable);

				if (!editable.equals(str)) {
					nickname_et.setText(str);
				}
				nickname_et.setSelection(nickname_et.length());
				// cou ends up as the current length, and afterTextChanged compares it against
				// mMaxLenth.
				cou=nickname_et.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 12 characters and the caret at the end, selectionEnd is 12 and delete(10,
				// 12) keeps the first 10. The toast duration 0 is Toast.LENGTH_SHORT.
				if (cou > mMaxLenth) {
					selectionEnd = nickname_et.getSelectionEnd();
					s.delete(mMaxLenth, selectionEnd);
					Toast.makeText(mContext, "昵称需要在10位以内",0).show();
				}
			}
		});
	}

	/**
	 * Nickname limit for the watcher; onClick checks the same limit with a literal 10.
	 */
	int mMaxLenth = 10;

	/**
	 * Removes every character in the bracketed class, which includes a space, and then trims the
	 * ends. For example, "a b!" becomes "ab".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_up_btn:
			registration();
			break;
		case R.id.send_verify_btn:
			// Checks run in this order and stop at the first failure: phone present, password
			// present, password length 4 to 20, nickname at most 10. For example, the password
			// "abc" (3 characters) is rejected.
			String phone=username_et.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Utils.getToast(getApplicationContext(), getString(R.string.please_enter_phone)).show();
				return;
			}
			String password=password_et.getText().toString().trim();
			if(TextUtils.isEmpty(password)){
				Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
				return;
			}
			if(password.length()<4||password.length()>20){
				Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password_error)).show();
				return;
			}
			String nickname=nickname_et.getText().toString().trim();
			if(nickname.length()>10){
				Utils.getToast(getApplicationContext(), getString(R.string.please_enter_nick_error)).show();
				return;
			}
			// The Handler dismisses this dialog for every SDK result, whether it succeeds or
			// fails.
			dialog.show();
			SMSSDK.getVerificationCode("86", phone);
			
			break;

		default:
			break;
		}
	}

	// ************************以下与操作sdk相关
	private void initSDK() {
		// 初始化短信SDK
		SMSSDK.initSDK(this, Urls.APPKEY, Urls.APPSECRET);
		// Packs event, result and data into a Message, so the Handler handles them on the thread
		// that created it. That is the activity's thread, because the Handler is a field
		// initializer.
		final EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		// Stays registered until onDestroy unregisters every handler.
		SMSSDK.registerEventHandler(eh); //注册短信回调
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so that onTick and onFinish stop touching the button after the activity is
		// destroyed.
		mTimeCounter.cancel();
		SMSSDK.unregisterAllEventHandler();
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Any result other than RESULT_COMPLETE is treated as a failure, and its data is cast
			// to Throwable and printed.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证码校验通过后向服务器注册
					RequestingServer.regist(mContext, phone ,nickname, password,valicode, SignUpActivity.this);
				}else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Toast.makeText(getApplicationContext(), getString(R.string.get_code_send), Toast.LENGTH_SHORT).show();
					// The button is disabled only while the countdown runs, and
					// TimeCounter.onFinish turns it back on.
					if (mTimeCounter != null) {
						mTimeCounter.start();
						valicode_btn.setEnabled(false);
					}
				}
			} else {
				((Throwable) data).printStackTrace();
				Toast.makeText(mContext, getString(R.string.get_code_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Fills the shared fields that the Handler later sends to the server. The nickname is not
	 * checked here, only in the send-code branch.
	 */
	private void registration() {
		phone = username_et.getText().toString().trim();
		password = password_et.getText().toString().trim();
		nickname = nickname_et.getText().toString().trim();
		valicode = valicode_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_username)).show();
		} else if (TextUtils.isEmpty(password)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
		} else if (TextUtils.isEmpty(valicode)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_valicode)).show();
		} else {
			dialog.show();
			// The code box is cleared before submitting, so another attempt needs the code typed
			// again.
			valicode_et.setText("");
			SMSSDK.submitVerificationCode("86", phone, valicode);
		}
	}

	@Override
	public void onFailure(String content) {

	}

	@Override
	public void onSuccess(Object data) {
		// Only a User reply records the Umeng event and opens HomeActivity with isRegister set.
		// Any reply still sends the broadcast and finishes this screen.
		if(data instanceof User){
			MobclickAgent.onEvent(this, "register"); //友盟注册统计
			Utils.getToast(getApplicationContext(), getString(R.string.registrationSuccess)).show();
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("isRegister", true);
			startActivity(intent);
		}
		sendBroadcast(new Intent("com.kg.exit.BaseLoginActivity.broadcast"));
		finish();
	}

	/**
	 * Inner class, so it updates the activity's own code button.
	 */
	class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 总时间，countDownInterval
														// ：每次减少时间
		}

		@Override
		public void onFinish() {
			valicode_btn.setEnabled(true);
			valicode_btn.setText(getString(R.string.yanzhengma_get));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With millisUntilFinished = 45,300, integer division gives "剩余45s". The span starts
			// at index 2, just after the two-character prefix, so only "45s" turns red.
			String countDowntipString = "剩余"+ millisUntilFinished / 1000 + "s";
			SpannableStringBuilder countDowntipStringbuilder = new SpannableStringBuilder(countDowntipString);
			 countDowntipStringbuilder.setSpan(new ForegroundColorSpan(Color.RED), 2, countDowntipString.length(),
					  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			valicode_btn.setText(countDowntipStringbuilder);
		}
	}
}
