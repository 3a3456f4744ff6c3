/*
 * Lists goods for a given shop, a search text or a goods type, all read from intent extras. init
 * reads the extras, titles the screen in that order of priority and asks for the first page. The
 * request always carries the shop id, search text and type together. Pull-down and load-more set
 * the start offset and loadMore flag, which the shared response callback reads to replace or
 * append pages and to close the matching indicator.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.RequestingServer.AsyncHttpGetDataListener;
import com.branoria.branoria.view.GoodsListView;

import java.util.ArrayList;

public class ShopActivity extends BaseActivity implements OnRefreshListener {

	private GoodsListView goodListView;
	private PullToRefreshLayout pullToRefreshLayout;
	private Shop shop;
	private String search;
	private TextView title;
	/**
	 * -1 means no type filter; it is also the default when the extra is missing.
	 */
	private int type = -1;

	private int start = 0;
	private int size = 10;

	private boolean loadMore = false;

	public String TAG = "ShopActivity";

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		shop = (Shop) getIntent().getSerializableExtra("shop");
		search = getIntent().getStringExtra("search");
		type = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.nearby);
		title = (TextView) findViewById(R.id.title);
		// Title priority: a passed shop wins over search text, which wins over a type. With none
		// of these, the layout's own title stays.
		if (shop != null) {
			title.setText(shop.name);
		} else if (!TextUtils.isEmpty(search)) {
			title.setText("搜索 " + search + " 的结果");
		} else if (type != -1) {
			// The type is an int, so a separate typeString extra supplies the readable label shown
			// in the title.
			String typeString = getIntent().getStringExtra("typeString");
			title.setText("搜索 " + typeString + " 的结果");
		}
		goodListView = (GoodsListView) findViewById(R.id.goodListView);
		if (shop != null && shop.goodss != null) {
			shop.goodss.clear();
		}
		loadGoodsList();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
	}

	public void loadGoodsList() {
		// Without a shop extra, an empty Shop is made just to hold the goods list. Its shopId is
		// then whatever a new Shop holds.
		if (shop == null) {
			shop = new Shop();
			shop.goodss = new ArrayList<Goods>();
		}
		// An empty or null search is sent as "", and type is sent as read, -1 when absent.
		RequestingServer.getGoodsList(mContext,
				shop == null ? -1 : shop.shopId,
				TextUtils.isEmpty(search) ? "" : search, type, start, size,
				new AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						ArrayList<Goods> goodss = (ArrayList<Goods>) data;
						if (goodss != null && goodss.size() > 0) {
							// A non-empty first page replaces the list and a non-empty later page
							// is appended; an empty page changes nothing.
							if (start == 0) {
								shop.goodss.clear();
							}
							shop.goodss.addAll(goodss);
							goodListView.setData(shop);
						}
						if (!loadMore) {
							pullToRefreshLayout.refreshFinish(0);
						} else {
							pullToRefreshLayout.loadmoreFinish(0);
						}
						if (shop.goodss != null && shop.goodss.size() > 0) {
							findViewById(R.id.loading)
									.setVisibility(View.GONE);
						} else {
							((TextView) findViewById(R.id.loading))
							.setText("没有相关商品！");
						}
					}

					@Override
					public void onFailure(String content) {
						if (!loadMore) {
							pullToRefreshLayout.refreshFinish(1);
						} else {
							pullToRefreshLayout.loadmoreFinish(1);
						}
						findViewById(R.id.loading).setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		start = 0;
		loadMore = false;
		loadGoodsList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next offset is the count already loaded, e.g. 20 after two full pages of 10.
		start = shop.goodss.size();
		loadMore = true;
		loadGoodsList();
	}
}
