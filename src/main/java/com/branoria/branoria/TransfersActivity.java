/*
 * Sends money from the user to a recipient named by intent extras. When no userId is passed,
 * mobileCheck looks up the recipient by phone and fills in the id, phone and name before
 * refreshing the labels. As the user types, a watcher rewrites the amount field so the digits read
 * as cents with two decimal places. transfer requires a known recipient, an amount and a password
 * before calling the server. A successful reply sends two broadcasts and shows a toast.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

/**
 * 转账的Activity
 * 
 */
public class TransfersActivity extends BaseTransfersActivity implements
		RequestingServer.AsyncHttpGetDataListener {
	public String TAG = "TransfersActivity";

	/**
	 * Start as intent extras; a successful mobileCheck reply overwrites all three.
	 */
	private String nickname;
	private String phone_number;
	private String userId;

	private EditText money_et;
	private EditText password_et;
	private TextView name_tv;
	private TextView phone_number_tv;
	private HeaderBar header;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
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
		setContentView(R.layout.activity_transfers);
		init();
	}

	private void init() {
		nickname = getIntent().getStringExtra("nickname");
		phone_number = getIntent().getStringExtra("phone_number");
		userId = getIntent().getStringExtra("userId");
		money_et = (EditText) findViewById(R.id.money_et);
		password_et = (EditText) findViewById(R.id.password_et);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.transfer_amount));
		name_tv.setText(nickname);
		phone_number_tv.setText(phone_number);
		// Until the lookup returns a User, userId stays empty and transfer refuses to proceed.
		if (TextUtils.isEmpty(userId)) {
			mobileCheck();
		} else {
			showData();
		}

		// Treats the typed digits as cents. It drops the last '.', strips leading zeros while
		// keeping at least three digits, and puts the point before the last two. For example,
		// typing 4 after "1.23" gives "1234" and then "12.34", and typing 5 into an empty field
		// gives "0.05".
		money_et.addTextChangedListener(new TextWatcher() {
			private boolean isChanged = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires this watcher again, and isChanged makes that nested call
				// return at once. An empty field is left empty.
				if (isChanged || s.length() == 0) {// ----->正在格式化或内容为空时直接返回
					return;
				}
				String str = s.toString();
				isChanged = true;
				String cuttedStr = str;// ----->删除小数点之后，要显示的数字
				for (int i = str.length() - 1; i >= 0; i--) {// 去掉点，组成新的字符串。
					char c = str.charAt(i);
					if ('.' == c) {
						cuttedStr = str.substring(0, i) + str.substring(i + 1);
						break;
					}
				}
				int NUM = cuttedStr.length();
				// 去掉高位0
				int zeroIndex = -1;// 前面连续的有效0 结束的位置
				// Stops at the first non-zero digit or at index NUM-3, whichever comes first. For
				// example, "0056" keeps "056", which later becomes "0.56".
				for (int i = 0; i < (NUM - 2); i++) {
					if (cuttedStr.charAt(i) != '0') {
						zeroIndex = i;
						break;
					}
					if (i == (NUM - 3)) {
						zeroIndex = i;
						break;
					}
				}
				if (zeroIndex != -1)
					cuttedStr = cuttedStr.substring(zeroIndex);
				// Pads only once. "05" becomes "005" and then "0.05", while "5" becomes "05" and
				// then ".05", which the next check turns into "0.05".
				if (cuttedStr.length() < 3) {
					cuttedStr = 0 + cuttedStr;
				}
				// 对整型数字进行添加小数点，拼接成金额模式
				cuttedStr = cuttedStr.substring(0, cuttedStr.length() - 2)
						+ "." + cuttedStr.substring(cuttedStr.length() - 2);
				if (!TextUtils.isEmpty(cuttedStr)
						&& ".".equals(cuttedStr.substring(0, 1))) {
					cuttedStr = 0 + cuttedStr;
				}
				money_et.setText(cuttedStr);
				// Keeps the caret after the last digit, because setText would otherwise move it.
				money_et.setSelection(money_et.length());
				isChanged = false;
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_transfers:
			transfer();
			break;

		default:
			break;
		}
	}

	/**
	 * Only overwrites a label when the value is non-empty, so an empty reply keeps the text set in
	 * init.
	 */
	private void showData() {
		if (!TextUtils.isEmpty(phone_number))
			phone_number_tv.setText(phone_number);
		if (!TextUtils.isEmpty(nickname))
			name_tv.setText(nickname);
	}

	/**
	 * Uses its own listener rather than this activity, so lookup replies never reach the transfer
	 * onSuccess. A failed lookup leaves userId empty.
	 */
	private void mobileCheck() {
		RequestingServer.mobileCheck(this, phone_number,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						if (data instanceof User) {
							User user = (User) data;
							userId = user.getUserId();
							phone_number = user.getMobile();
							nickname = user.getName();
							showData();
						}
					}

					@Override
					public void onFailure(String content) {

					}
				});
	}

	private void transfer() {
		if (TextUtils.isEmpty(userId)) {
			Utils.getToast(getApplicationContext(),
					getString(R.string.not_successfully_verified)).show();
		} else {
			// The amount goes to the server as the formatted text, for example "12.34".
			String money = money_et.getText().toString().trim();
			String password = password_et.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				Utils.getToast(getApplicationContext(),
						getString(R.string.please_enter_amount)).show();
			} else if (TextUtils.isEmpty(password)) {
				Utils.getToast(getApplicationContext(),
						getString(R.string.please_enter_password)).show();
			} else {
				RequestingServer.transfer(this, userId, money, password, this);
			}
		}
	}

	/**
	 * Left empty, so a failed transfer leaves the form as it was.
	 */
	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onSuccess(Object data) {
		// Runs for any reply without checking its type, and the screen stays open afterwards.
		MobclickAgent.onEvent(this, "transfers");
		sendBroadcast(new Intent("com.kg.exit.BaseTransfersActivity.broadcast"));
		sendBroadcast(new Intent("GoldFragment.Refresh"));
		Utils.getToast(getApplicationContext(),
				getString(R.string.transfer_success)).show();
	}
}
