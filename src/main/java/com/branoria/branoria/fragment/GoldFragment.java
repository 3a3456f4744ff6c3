/*
 * Shows the user's gold totals in a list header and a paged list of transactions with pull-down
 * refresh and pull-up loading. onCreateView inflates the layout, runs init to bind the header and
 * list, and registers for the refresh broadcast. The fragment itself handles listTransaction
 * results: page 0 replaces the list and any other value appends. goldCount runs on each resume; it
 * saves the fresh totals and reloads the first page when a total changed or the list is empty.
 * page, itemList and user are shared by these paths.
 */
package com.branoria.branoria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.BeneficiaryActivity;
import com.branoria.branoria.BillingDetailsActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.ReceivablesActivity;
import com.branoria.branoria.adapter.GoldAdapter;
import com.branoria.branoria.angle.Transaction;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.EarningsTypeComparator;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoldFragment extends Fragment implements View.OnClickListener,
		RequestingServer.AsyncHttpGetDataListener {
	/**
	 * Any broadcast with this action makes the fragment refetch totals and reload the first page;
	 * the receiver is registered in onCreateView and unregistered in onDestroy.
	 */
	public static final String ACTION = "GoldFragment.Refresh";

	private TextView gold_num_tv, month_income_tv, expenditure_tv, complex_tv;
	private Button btn_transfers, btn_accounts_receivable;
	private User user;
	private GoldAdapter adapter;
	private ListView listView;
	private View heaber;
	/**
	 * Sent as the page parameter. 0 marks a fresh load that replaces the list; pull-up sets it to
	 * the adapter's count.
	 */
	private int page;
	/**
	 * Passed to the adapter and indexed by the row click handler, so it is mutated in place and
	 * never reassigned.
	 */
	private List<Transaction> itemList;
	private MulticolumPullToRefreshView pull_refresh_view;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting page first makes onSuccess clear the list instead of appending.
			page = 0;
			goldCount();
			getData();
		}
	};

	public String TAG = "GoldFragment";

	@Override
	public void onResume() {
		super.onResume();
		// Totals are refetched on every resume, and goldCount's callback decides whether the list
		// reloads.
		goldCount();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The catch covers unregisterReceiver throwing when the receiver is not registered.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// layout is a field declared lower down; init reads it, so it must be assigned first.
		layout = inflater.inflate(R.layout.fragment_gold, container, false);
		init();
		getActivity().registerReceiver(receiver, new IntentFilter(ACTION));
		return layout;
	}

	public void init() {
		pull_refresh_view = (MulticolumPullToRefreshView) layout
				.findViewById(R.id.pull_refresh_view);
		// The header is inflated separately, so its widgets are looked up on heaber, not on
		// layout.
		heaber = getActivity().getLayoutInflater().inflate(
				R.layout.item_gold_header, null);
		gold_num_tv = (TextView) heaber.findViewById(R.id.gold_num_tv);
		month_income_tv = (TextView) heaber.findViewById(R.id.month_income_tv);
		expenditure_tv = (TextView) heaber.findViewById(R.id.expenditure_tv);
		complex_tv = (TextView) heaber.findViewById(R.id.complex_tv);

		btn_transfers = (Button) heaber.findViewById(R.id.btn_transfers);
		btn_accounts_receivable = (Button) heaber
				.findViewById(R.id.btn_accounts_receivable);
		btn_transfers.setOnClickListener(this);
		btn_accounts_receivable.setOnClickListener(this);

		// Cached user from local storage; showData displays it until goldCount saves fresher
		// totals.
		user = UserShare.getUser(getActivity());

		itemList = new ArrayList<Transaction>();
		listView = (ListView) layout.findViewById(R.id.listView);
		adapter = new GoldAdapter(getActivity(), itemList);

		// The header is added before setAdapter, which older Android list views require.
		listView.addHeaderView(heaber);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, which is no transaction.
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						BillingDetailsActivity.class);
				// position - 1 maps a list row to its itemList index, skipping the header row.
				intent.putExtra("relevanceId",
						itemList.get(position - 1).getRelevanceId());
				intent.putExtra("type", itemList.get(position - 1).getType());
				intent.putExtra("data", itemList.get(position - 1));
				startActivity(intent);
			}
		});

		// 下拉刷新
		pull_refresh_view
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						page = 0;
						getData();
					}
				});
		// 上啦加载更多
		pull_refresh_view
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(MulticolumPullToRefreshView view) {
						// Pull-up requests from the current count, so onSuccess appends the new
						// rows.
						page = adapter.getCount();
						getData();
					}
				});

		// Pull-up stays off until onSuccess receives a non-empty batch.
		pull_refresh_view.disableScroolUp();
		
		user=UserShare.getUser(getActivity());

		// The header shows the cached totals while the first transaction request is pending.
		getData();
		showData();
	}

	private void showData() {
		// With no cached user, the header keeps its layout text.
		if (user != null) {
			gold_num_tv
					.setText(String.format(getString(R.string.gold_num),
							Utils.accurate(user.getGoldCount())));
			month_income_tv.setText(String.format(
					getString(R.string.month_income),
					Utils.accurate(user.getInGoldCount())));
			expenditure_tv.setText(String.format(
					getString(R.string.expenditure),
					Utils.accurate(user.getOutGoldCount())));
			complex_tv.setText(String.format(
					getString(R.string.month_gold_num),
					Utils.accurate(user.getGoldCount())));
		}
	}

	private void goldCount() {
		RequestingServer.goldCount(getActivity(),
				new RequestingServer.AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
						// Reloads the first page when a count changed, or when the list is empty.
						if (data instanceof User) {
							User fresh = (User) data;
							// For example, cached gold "10" against fresh "12" triggers a reload.
							// With no cached user, only an empty list does. TextUtils.equals
							// treats two nulls as equal.
							if (user != null && (!TextUtils.equals(user.getGoldCount(), fresh.getGoldCount())
									|| !TextUtils.equals(user.getInGoldCount(), fresh.getInGoldCount())
									|| !TextUtils.equals(user.getOutGoldCount(), fresh.getOutGoldCount()))
									|| itemList == null || itemList.isEmpty()) {
								page = 0;
								getData();
							}

							// Replaced only after the comparison above, which needs the old
							// values.
							user = (User) data;
							// Saved so the next init starts from these totals.
							UserShare.saveUser(getActivity(), user);
							showData();
						}
					}

					@Override
					public void onFailure(String content) {

					}
				});
	}

	private void getData() {
		// The fragment is the listener, so onSuccess and onFailure below handle this request.
		RequestingServer.listTransaction(getActivity(), String.valueOf(page),
				this);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View layout;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_transfers:// 打款
			Intent intent = new Intent(getActivity(), BeneficiaryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_accounts_receivable:// 收款
			Intent entry = new Intent(getActivity(), ReceivablesActivity.class);
			startActivity(entry);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String content) {
		// Both indicators are stopped because either gesture may have started the request.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(Object data) {
		if (page == 0) {
			itemList.clear();
		}
		// A null result becomes an empty list, so the loop and sort below never see null.
		List<Transaction> dataList = data == null ? new ArrayList<Transaction>() : (List<Transaction>) data;
		if (dataList == null || dataList.isEmpty()) {
			// An empty batch turns pull-up off, so loading stops once the server has no more rows.
			pull_refresh_view.disableScroolUp();
		} else {
			pull_refresh_view.enableScroolUp();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();

		// Each item gets a parsed timestamp and a group title: the current month, else the month
		// name within this year, else year and month.
		for (Transaction item : dataList) {
			item.setTimeLong(Utils.dateTurnMs(item.getCreateDate()));
			if (Utils.getCurrentMonth(getActivity(), item.getTimeLong())) {
				item.setTitle("本月");
			} else if (Utils.getCurrentYear(getActivity(), item.getTimeLong())) {
				item.setTitle(Utils.getMonthName(item.getTimeLong()));
			} else {
				item.setTitle(Utils.getYearMonthName(item.getTimeLong()));
			}
		}
		
		// Only this batch is sorted before appending; rows already shown keep their order.
		Collections.sort(dataList, new EarningsTypeComparator());
		
		itemList.addAll(dataList);
		// The adapter receives the same list object it was built with.
		adapter.setItemList(itemList);
	}
}
