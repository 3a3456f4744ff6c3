/*
 * Shows one shop's goods in a paged list with pull-to-refresh and load-more. The offset start and
 * page size are sent to getGoodsList, and each page returned is either swapped in or appended to
 * shop.goodss before the whole shop is handed to the list view. The loadMore flag, set by the
 * refresh callbacks, decides which finish method ends the pull indicator. The shop object outlives
 * view recreation, so init clears its goods before the first load.
 */
package com.branoria.branoria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.view.GoodsListView;

import java.util.ArrayList;

public class ShopFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	private View layout;
	private Context mContext;
	private Shop shop;
	private GoodsListView goodListView;
	/**
	 * start is the offset of the next page and size its length; after two full pages of 10, goodss
	 * holds 20 and the next load asks from 20.
	 */
	private int start = 0;
	private int size = 10;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * true while a load-more request is in flight, false for initial load and refresh; chooses
	 * refreshFinish or loadmoreFinish in the callbacks.
	 */
	private boolean loadMore = false;
	private TextView title;
	public String TAG = "ShopFragment";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.nearby, container, false);
		mContext = getActivity();
		init();
		return layout;
	}

	public void init() {
		
		title = (TextView)layout.findViewById(R.id.title);
		title.setText("本店商品");
		layout.findViewById(R.id.back_iv).setVisibility(View.GONE);
		
		goodListView = (GoodsListView) layout.findViewById(R.id.goodListView);
		// The shop field survives a recreated view, so old goods are dropped before loading again.
		if (shop != null && shop.goodss != null) {
			shop.goodss.clear();
		}
		loadGoodsList();
		
		pullToRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
	}
	
	public void loadGoodsList() {
		// Lazily created so the first load always has a list to add into.
		if (shop == null) {
			shop = new Shop();
			shop.goodss = new ArrayList<Goods>();
		}
		RequestingServer.getGoodsList(mContext, 47, "", -1, start, size, new RequestingServer.AsyncHttpGetDataListener(){
			@Override
			public void onSuccess(Object data) {
				ArrayList<Goods> list = (ArrayList<Goods>)data;
				if (list != null&& list.size() > 0) {
					// An offset of 0 means a fresh load, so the old goods are replaced; any other
					// offset appends the page.
					if (start == 0) {
						shop.goodss.clear();
					}
					shop.goodss.addAll(list);
					goodListView.setData(shop);
				}

				// 0: 成功
				if(!loadMore){
					pullToRefreshLayout.refreshFinish(0);
				}else{
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}

			@Override
			public void onFailure(String content) {
				// 1: 失败
				if(!loadMore){
					pullToRefreshLayout.refreshFinish(1);
				}else{
					pullToRefreshLayout.loadmoreFinish(1);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting the offset to 0 makes the callback replace the list instead of appending.
		loadMore = false;
		start = 0;
		loadGoodsList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			loadMore = true;
			// Next offset is the number of goods already held, e.g. 10 after one full page.
			start = shop.goodss.size();
			loadGoodsList();
		
	}

}
