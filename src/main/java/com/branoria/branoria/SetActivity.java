/*
 * Settings list: row clicks open the city picker or the password screen, or start the update
 * check. The adapter handles its switch rows itself. The city picker is started for a result so
 * that the adapter reloads the city it shows on return. Logging out clears the stored user,
 * broadcasts BaseActivity.ACTION, then opens login.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.branoria.branoria.adapter.SetAdapter;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.HeaderBar;

/**
 * Settings (from More). SetAdapter handles the switch rows 0 (lock screen) and 2 (automatic
 * caching) itself; the other rows are handled here: 1 city, 3 password, 5 update check. Feedback
 * and about have no screen in the tree. The log-out button closes every screen and opens login.
 */
public class SetActivity extends BaseActivity {
	/**
	 * Request code that matches the city picker's return in onActivityResult.
	 */
	private static final int CITY_CODE = 1;
	private String TAG = "SetActivity";
	private SetAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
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
		setContentView(R.layout.activity_set);
		((HeaderBar) findViewById(R.id.header)).setTitle(getString(R.string.set));
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new SetAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter's row order; any position not listed does nothing
				// here.
				switch (position) {
				case 1:
					startActivityForResult(new Intent(SetActivity.this, CityActivity.class), CITY_CODE);
					break;
				case 3:
					startActivity(new Intent(SetActivity.this, ChangePasswordActivity.class));
					break;
				case 5:
					// Hands the version check to UmengUpdateAgent.
					UmengUpdateAgent.update(SetActivity.this);
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CITY_CODE) {
			// Runs for any result code, so a picker closed with back also reloads the row, showing
			// the same city as before.
			adapter.initCity();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_login_btn:
			// Clearing first matters: LoginActivity checks UserShare.getUser in onCreate and would
			// jump straight to home if a user were still stored.
			UserShare.clearUser(this);
			// Sent before login opens, so screens listening for BaseActivity.ACTION receive it
			// first.
			sendBroadcast(new Intent(BaseActivity.ACTION));
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}
}
