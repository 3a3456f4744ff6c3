/*
 * Loads the user's orders page by page, sending as the start index 0 for a fresh load and the
 * current list size for the next page. The loadMore flag, set by whichever pull began the request,
 * decides in finishPull which side of the PullToRefreshLayout is told the result, and the same
 * step shows or hides the no-orders text. The first load from onCreate runs with loadMore false,
 * so it ends through refreshFinish.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.MyOrdersAdapter;
import com.branoria.branoria.bean.Orders;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.view.HeaderBar;
import com.branoria.branoria.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's orders (goods, price, pickup code), 20 a page; pull down reloads, pull up
 * loads the next page.
 */
public class MyOrdersActivity extends BaseActivity implements OnRefreshListener {
	public String TAG = "MyOrdersActivity";

	private List<Orders> itemList = new ArrayList<Orders>();
	private MyOrdersAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	private TextView showing;
	/**
	 * Set by onRefresh or onLoadMore just before the request goes out, and read by finishPull only
	 * when the reply arrives.
	 */
	private boolean loadMore;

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
		setContentView(R.layout.activity_my_orders);
		((HeaderBar) findViewById(R.id.header)).setTitle(getString(R.string.my_orders));
		showing = (TextView) findViewById(R.id.showing);
		showing.setText(getString(R.string.ordersing));
		adapter = new MyOrdersAdapter(this, itemList);
		((MyListView) findViewById(R.id.listView)).setAdapter(adapter);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		getData(0);
	}

	private void getData(final int start) {
		RequestingServer.listOrderForm(this, String.valueOf(start), false, new RequestingServer.AsyncHttpGetDataListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				// Start 0 replaces the list, for the first load or a refresh; any other start
				// appends a page. For example, with 20 orders shown a load-more asks from 20 and
				// adds the reply after them.
				if (start == 0) {
					itemList.clear();
				}
				itemList.addAll((List<Orders>) data);
				adapter.setItemList(itemList);
				// On the first load nothing is being pulled, so PullEngine.finish sees no busy
				// side and ignores the call; only the empty-text update below then has an effect.
				finishPull(0);
			}

			@Override
			public void onFailure(String content) {
				// The list is left as it was, so the empty text below reflects the orders already
				// held.
				finishPull(1);
			}
		});
	}

	private void finishPull(int result) {
		if (loadMore) {
			pullToRefreshLayout.loadmoreFinish(result);
		} else {
			pullToRefreshLayout.refreshFinish(result);
		}
		if (itemList.isEmpty()) {
			showing.setText(getString(R.string.no_orders));
			showing.setVisibility(View.VISIBLE);
		} else {
			showing.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadMore = false;
		getData(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMore = true;
		// The count already held is the next page's start index.
		getData(itemList.size());
	}
}
