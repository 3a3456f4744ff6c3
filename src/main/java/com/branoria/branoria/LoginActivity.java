/*
 * Decides at launch whether to show the login form at all, then turns its button clicks into a
 * login request, the forgot-password screen or sign-up. onClick reads the two EditText fields that
 * onCreate binds, so it depends on onCreate having reached setContentView. Every route to the home
 * screen goes through startHome, which also ends this activity.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;

/**
 * The launcher: the login screen. With a user already stored it opens the home screen at once.
 * RequestingServer.login stores the user and sk and shows the server's message on a refusal.
 */
public class LoginActivity extends BaseLoginActivity {
	private EditText username_et, password_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView leaves both fields null; no layout and so no button
		// exists on this path, so onClick cannot reach them.
		if (UserShare.getUser(this) != null) {
			startHome();
			return;
		}
		setContentView(R.layout.activity_login);
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
	}

	public void onClick(View v) {
		// Read for every button because the forgot-password screen is handed the typed phone as
		// its "phone" extra, even when it is empty.
		String phone = username_et.getText().toString().trim();
		switch (v.getId()) {
		case R.id.login_btn:
			String password = password_et.getText().toString().trim();
			// Checked in order, so with both fields empty only the phone prompt is shown.
			if (TextUtils.isEmpty(phone)) {
				Utils.getToast(this, getString(R.string.please_enter_phone)).show();
			} else if (TextUtils.isEmpty(password)) {
				Utils.getToast(this, getString(R.string.please_enter_password)).show();
			} else {
				RequestingServer.login(this, phone, password, new RequestingServer.AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
						startHome();
					}

					// Left empty because the refusal message is already shown by
					// RequestingServer.login, and the form keeps its input for another try.
					@Override
					public void onFailure(String content) {
					}
				});
			}
			break;
		case R.id.foget_btn:
			startActivity(new Intent(this, FogetPasswordActivity.class).putExtra("phone", phone));
			break;
		case R.id.sign_up_btn:
			startActivity(new Intent(this, SignUpActivity.class));
			break;
		}
	}

	private void startHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes login from the back stack, so back from home does not return here.
		finish();
	}
}
