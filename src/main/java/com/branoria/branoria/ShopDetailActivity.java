/*
 * Shows one shop's details above its paged goods list. The shop arrives as a Serializable "shop"
 * extra, a "shopId" string extra, or both. onCreate shows the passed shop's fields at once, then
 * requests fresh details and the first goods page. The detail response replaces the shop object
 * but carries over its goods list, so goods paging and the detail refresh keep one list. The
 * header buttons call the shop after a confirmation or open a map at its coordinates.
 */
package com.branoria.branoria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.aldenex.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.RequestingServer.AsyncHttpGetDataListener;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.view.GoodsListView;

import java.util.ArrayList;

public class ShopDetailActivity extends BaseActivity implements OnRefreshListener {

	private TextView view_iv;
	private TextView title_iv;
	private ImageView shop_iv;
	private TextView adrress_tv;
	private TextView phone_tv;
	private GoodsListView goodListView;
	/**
	 * The id as text from the intent. When present, it is used instead of shop.shopId for the
	 * detail request.
	 */
	private String shopId;
	private PullToRefreshLayout pullToRefreshLayout;
	private Shop shop;
	
	private int start=0;
	private int size =10 ;
	private boolean loadMore = false;
	public static final String TAG ="ShopActivity" ;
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
		shop = (Shop) getIntent().getSerializableExtra("shop");
		shopId = getIntent().getStringExtra("shopId");
		setContentView(R.layout.shop_detail_activity);
		adrress_tv = (TextView) findViewById(R.id.address_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		view_iv = (TextView) findViewById(R.id.view_iv);
		shop_iv = (ImageView) findViewById(R.id.good_iv);
		title_iv = (TextView) findViewById(R.id.title);
		goodListView = (GoodsListView) findViewById(R.id.goodListView);
		getShopDetail();
		// update runs right after the request is sent, so the passed shop's fields fill the header
		// without waiting for the server.
		update();
		if(shop != null && shop.goodss != null){
			shop.goodss.clear();
		}
		loadGoodsList();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		MobclickAgent.onEvent(this,"businessDetails");
	}

	public void getShopDetail() {
		// shopId wins when non-empty. Otherwise the passed shop must be non-null, or reading
		// shop.shopId throws.
		RequestingServer.getShopDetail(mContext,
				TextUtils.isEmpty(shopId) ? shop.shopId : Integer
						.parseInt(shopId), new AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						// Replaces the shop's details; the goods loaded page by page stay.
						((Shop) data).goodss = shop.goodss;
						shop = (Shop) data;
						update();
					}

					// On failure the header keeps what update last set from the passed shop.
					@Override
					public void onFailure(String content) {

					}
				});
	}

	private void update() {
		if (shop != null) {
			// The image address is a fixed server prefix joined with the shop's relative
			// imagePath.
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					"http://203.0.113.1:8080/ysp/" + shop.imagePath, shop_iv);
			adrress_tv.setText(shop.address);
			// An empty phone leaves the phone view's earlier text in place.
			if(!TextUtils.isEmpty(shop.phone)) {
				phone_tv.setText(String.valueOf(shop.phone));
			}
			title_iv.setText(shop.name);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.call_iv:
			// Without a phone number, only a short toast is shown and no dialog opens.
			if(TextUtils.isEmpty(shop.phone)) {
				Toast.makeText(mContext, "暂无可用号码!", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The "no" button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage(
							"是否拨打电话："+shop.phone+ "?")
					.setTitle("确认")
					.setNegativeButton("否", null)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials directly rather than opening the dialer;
									// on Android this needs the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ shop.phone));
									startActivity(intent);
								}
							}).show();
			break;
		case R.id.map_iv:
			// Passes the shop's coordinates as latitude and longitude extras for MapActivity.
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("latitude", shop.latitude);
			intent.putExtra("longitude", shop.longitude);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void loadGoodsList() {
		// Reached only when no shop extra was given, so the id comes from the shopId extra.
		// Integer.parseInt throws if that is null or not a number.
		if (shop == null) {
			shop = new Shop();
			shop.shopId = Integer.parseInt(shopId);
			shop.goodss = new ArrayList<Goods>();
		}
		RequestingServer
		.getGoodsList(mContext, shop == null ? Integer.valueOf(shopId) : shop.shopId,"", -1, start, size,
				new AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						ArrayList<Goods> goodss = (ArrayList<Goods>) data;
						if (goodss != null && goodss.size() > 0) {
							// A non-empty page at offset 0 replaces the list and a later one
							// appends; an empty page is ignored.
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

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		start=0 ;
		loadMore=false ;
		loadGoodsList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next offset equals the goods already loaded, e.g. 10 after the first full page.
		start = shop.goodss.size();
		loadMore =true ;
		loadGoodsList();
	}

}
