/*
 * An email-style sign-up form that reuses the activity_sign_up layout and shows its
 * confirm-password and email fields. registration checks the fields one at a time and shows a
 * toast for the first check that fails. onSuccess, called when a server reply reaches this
 * listener, shows a success toast, opens MainActivity and sends the BaseLoginActivity broadcast.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;

/**
 * 注册界面的Activity
 * 
 */
public class SignUpActivity2 extends BaseLoginActivity implements RequestingServer.AsyncHttpGetDataListener {
	private EditText username_et, password_et, confirm_password_et, email_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		init();
	}

	private void init() {
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		confirm_password_et = (EditText) findViewById(R.id.confirm_password_et);
		email_et = (EditText) findViewById(R.id.email_et);
		// The shared layout hides these two fields, which SignUpActivity does not use.
		confirm_password_et.setVisibility(View.VISIBLE);
		email_et.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_up_btn:
			registration();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order (username, password, confirmation, match, email present, email format)
	 * and stop at the first failure. When every check passes, the method returns without making
	 * any further call.
	 */
	private void registration() {
		String username = username_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		String confirm_password = confirm_password_et.getText().toString().trim();
		String email = email_et.getText().toString().trim();
		if(TextUtils.isEmpty(username)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_username)).show();
		}else if(TextUtils.isEmpty(password)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
		}else if(TextUtils.isEmpty(confirm_password)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_confirm_password)).show();
		}else if(!password.equals(confirm_password)){
			Utils.getToast(getApplicationContext(), getString(R.string.password_error)).show();
		}else if(TextUtils.isEmpty(email)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_email)).show();
		}else if(!Utils.isValidEmail(email)) {
			Utils.getToast(getApplicationContext(), getString(R.string.email_format_error)).show();
		}
	}

	/**
	 * Left empty, so a server failure changes nothing on screen.
	 */
	@Override
	public void onFailure(String content) {
		
	}

	@Override
	public void onSuccess(Object data) {
		// Unlike SignUpActivity, this neither checks the reply's type nor finishes the activity.
		Utils.getToast(getApplicationContext(), getString(R.string.registrationSuccess)).show();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		sendBroadcast(new Intent("com.kg.exit.BaseLoginActivity.broadcast"));
	}
}
