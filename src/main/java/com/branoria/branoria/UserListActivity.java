/*
 * Shows a paged list of users for the exercise id passed in the Intent, with a pull-to-refresh
 * view. getDatas requests size users from offset start. Its own callback replaces the list when
 * start is 0, or otherwise appends, then ends both refresh indicators. A header pull reloads from
 * 0, and a footer pull asks for the next page from the current count. userL is the list shared by
 * the callback and the adapter.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.UserListAdapter;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填充某个活动下的用户列表
 *
 */
public class UserListActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener, MulticolumPullToRefreshView.OnHeaderRefreshListener, MulticolumPullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	public String TAG = "UserListActivity";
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

	private MulticolumPullToRefreshView pull_refresh_view;
	private ListView userList;
	private UserListAdapter userListAdapter;
	private List<User> userL = new ArrayList<User>();

	/**
	 * start is the offset of the next request and size the page length of 10.
	 */
	private int start = 0;
	private int size = 10;
	private int exerciseId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_user);
		// Without the extra, -1 is used and sent to the server as it is.
		exerciseId = getIntent().getIntExtra("exerciseId", -1);
		pull_refresh_view = (MulticolumPullToRefreshView)findViewById(R.id.pull_refresh_view);
		userList = (ListView) findViewById(R.id.listView);
		userList.setOnItemClickListener(this);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		
		getDatas();
		pull_refresh_view.disableScroolUp();
		// The adapter is given the same userL list that the request callback clears and fills.
		userListAdapter = new UserListAdapter(UserListActivity.this, userL);
		userList.setAdapter(userListAdapter);
	}

	/**
	 * 获得数据
	 */
	public void getDatas(){
		RequestingServer.listUsers(mContext, exerciseId, start, size, new RequestingServer.AsyncHttpGetDataListener() {
			@Override
			public void onSuccess(Object obj) {
				// A start of 0 replaces the list. After a footer load with 10 users, start is 10
				// and the next page is added behind them, while a header pull resets start to 0
				// and clears the list first.
				if(start==0)
				userL.clear();
				// The unchecked cast needs the success result to be an ArrayList<User>.
				ArrayList<User> users = (ArrayList<User>) obj;

				userL.addAll(users);
				userListAdapter.setItemList(userL);
				
				// Both indicators are ended because either a header or a footer pull may have
				// started this request.
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
			}
			@Override
			public void onFailure(String result) {
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The activity's own listener methods only end the indicators; getDatas uses its own anonymous
	 * listener instead.
	 */
	@Override
	public void onSuccess(Object obj) {
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onFailure(String result) {
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onFooterRefresh(MulticolumPullToRefreshView view) {
		// The offset equals the number already loaded, so with 20 users the request asks for start
		// 20.
		start = userL.size();
		getDatas();
	}

	@Override
	public void onHeaderRefresh(MulticolumPullToRefreshView view) {
		start = 0;
		getDatas();
	}
}
