/*
 * Lists shops matching a search text or a shop type, ten per page, and opens ShopDetailActivity
 * for a tapped row. init reads the extras, sets the title, requests the first page and wires the
 * adapter and click handler. Each response fills the activity's own shopList. The adapter displays
 * that same list and clicks index into it, so a row position maps straight to a list entry.
 * Pull-down and load-more set start and loadMore before each request.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.branoria.branoria.adapter.NearbyAdapter;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.RequestingServer.AsyncHttpGetDataListener;
import com.branoria.branoria.view.MyListView;

import java.util.ArrayList;

public class ShopListActivity extends BaseActivity implements
		OnRefreshListener {

	private MyListView goodsListView;
	private PullToRefreshLayout pullToRefreshLayout;
	private String search;
	private TextView title;
	private int type = -1;

	private int start=0;
	private int size =10 ;

	private boolean loadMore =false ;
	private NearbyAdapter nearbyAdapter;
	/**
	 * The single list shared by the adapter and the click handler; it is cleared and refilled,
	 * never replaced.
	 */
	private ArrayList<Shop> shopList = new ArrayList<Shop>();

	public String TAG = "ShopListActivity";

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
		search = getIntent().getStringExtra("search");
		type = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.shoplist);
		title = (TextView) findViewById(R.id.title);
		// Search text takes priority over the type. With neither, the layout's title stays.
		if(!TextUtils.isEmpty(search)) {
			title.setText("搜索 " + search +" 的结果");
		} else if(type != -1) {
			String typeString = getIntent().getStringExtra("typeString");
			title.setText("搜索 " + typeString + " 的结果");
		}

		loadGoodsList();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		goodsListView =(MyListView) findViewById(R.id.listView);
		nearbyAdapter=new NearbyAdapter(mContext);
		goodsListView.setAdapter(nearbyAdapter);
		goodsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(mContext, ShopDetailActivity.class);
				// position indexes shopList directly, the same list the adapter was given.
				Shop shop = shopList.get(position);
				intent.putExtra("shop", shop);
				mContext.startActivity(intent);
			}

		});
	}

	public void loadGoodsList() {
		// A type of -1 is sent as an empty string and any other as its decimal text, e.g. 3
		// becomes "3".
		RequestingServer.getShopList(mContext, start,size, TextUtils.isEmpty(search) ? "" :search,
				type == -1?"":type+"",new AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						// Unlike the goods screens, a first-page response clears the list even
						// when it brings no shops, so a refresh that finds nothing empties the
						// screen.
						if(start==0){
							shopList.clear();
						}
						// A failed cast or adapter update is printed and swallowed; the empty
						// check below still runs on whatever shopList holds.
						try {
							ArrayList<Shop> shops = (ArrayList<Shop>) data;
							if(shops != null && shops.size() > 0) {
								shopList.addAll(shops);
							}
							nearbyAdapter.setData(shopList);
							if (!loadMore) {
								pullToRefreshLayout.refreshFinish(0);
							} else {
								pullToRefreshLayout.loadmoreFinish(0);
							}

						} catch(Exception e) {
							e.printStackTrace();
						}
						// Decided on the full list, so the no-shops message appears only when
						// nothing has been loaded at all.
						if (shopList != null && shopList.size() > 0) {
							findViewById(R.id.loading).setVisibility(
									View.GONE);
						} else {
							((TextView) findViewById(R.id.loading))
									.setText("没有商家！");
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
		start=0 ;
		loadMore = false ;
		loadGoodsList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is the number of shops held, e.g. 10 after one full page.
		start = shopList.size();
		loadMore =true ;
		loadGoodsList();
	}
}
