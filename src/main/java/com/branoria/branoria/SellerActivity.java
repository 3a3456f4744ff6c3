/*
 * Shows the signed-in user's own goods as a pull-to-refresh list, ten items per page. init builds
 * the view and asks for the first page. onRefresh and onLoadMore set the shared start offset and
 * loadMore flag, then call loadGoodsList. Its callback reads those two fields to decide whether to
 * replace or append, and which refresh indicator to close. Every fetched page goes into one local
 * Shop, which is handed to GoodsListView and marked as a seller's shop.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.RequestingServer.AsyncHttpGetDataListener;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.GoodsListView;

import java.util.ArrayList;

public class SellerActivity extends BaseActivity implements OnRefreshListener {

	private GoodsListView goodListView;
	private PullToRefreshLayout pullToRefreshLayout;
	private Shop shop;
	private TextView title;
	
	/**
	 * Offset of the next page. 0 means the list is reloaded from the top; otherwise it is the
	 * count of goods already held.
	 */
	private int start=0;
	private int size =10 ;
	/**
	 * Tells the callbacks whether the pending request came from a pull-down refresh (false) or a
	 * load-more (true).
	 */
	private boolean loadMore = false;


	public String TAG = "SellerActivity" ;
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart( TAG ); 
        MobclickAgent.onResume(this);
    }
     
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( TAG );
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.nearby);
		title = (TextView) findViewById(R.id.title);
		title.setText("本店商品");
		goodListView = (GoodsListView) findViewById(R.id.goodListView);
		if (shop != null && shop.goodss != null) {
			shop.goodss.clear();
		}
		loadGoodsList();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
	}

	
	public void loadGoodsList() {
		// The Shop here only holds the goods list; it is created on first use so the callbacks
		// always have a list to fill.
		if (shop == null) {
			shop = new Shop();
			shop.goodss = new ArrayList<Goods>();
		}
		// The stored user's id is sent where other screens send a shop id, with an empty search
		// and type -1. With no stored user no request is sent, and a non-numeric userId makes
		// Integer.parseInt throw.
		User user = UserShare.getUser(mContext);
		if (user != null) {
			RequestingServer
			.getGoodsList(mContext, Integer.parseInt(user.userId),"", -1, start, size,
					new AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object data) {
							ArrayList<Goods> goodss = (ArrayList<Goods>) data;
							if (goodss != null && goodss.size() > 0) {
								// An empty page leaves the current list untouched, even on a
								// refresh; only a non-empty first page replaces what is shown.
								if (start == 0) {
									shop.goodss.clear();
								}
								shop.goodss.addAll(goodss);
								shop.isSeller = true ;
								goodListView.setData(shop);
							}
							if (!loadMore) {
								pullToRefreshLayout.refreshFinish(0);
							} else {
								pullToRefreshLayout.loadmoreFinish(0);
							}
							// Decided on the whole list, not the last page, so after 10 loaded
							// goods an empty second page still hides the loading view.
							if (shop.goodss != null && shop.goodss.size() > 0 ) {
								findViewById(R.id.loading).setVisibility(
										View.GONE);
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadMore=false ;
		start = 0;
		loadGoodsList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMore=true ;
		// With 10 goods already shown, the next request asks from offset 10.
		start = shop.goodss.size();
		loadGoodsList();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		}
	}
}
