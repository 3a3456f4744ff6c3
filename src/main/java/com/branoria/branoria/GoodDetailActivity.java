/*
 * Shows one product: whatever the starting intent carries is drawn at once, then the full record
 * is fetched from the server and redrawn by update(). The page may be opened with a serialized
 * Goods, with only a goodsId string, or with both; when a Goods is present, its id overwrites the
 * goodsId string. The description HTML is rendered in a WebView, with image paths made absolute
 * against the server base. Buyers can toggle the favourite flag and open the exchange screen,
 * sellers get the edit screen instead, and a result returned from either screen triggers a reload.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.Utils;

public class GoodDetailActivity extends BaseActivity {
	private TextView price_tv, title_tv, view_iv,guide_iv;
	private Button enjoy_btn, change_btn;
	private WebView webView;
	private ImageView good_iv;
	/**
	 * When true, the favourite button is hidden and the second button becomes an edit entry.
	 */
	private boolean isSeller;
	public static final String TAG = "GoodDetailActivity";
	private Goods goods;
	private String goodsId;
	private static final String APP_CACAHE_DIRNAME = "/webcache";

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

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		goods = (Goods) this.getIntent().getSerializableExtra("goods");
		goodsId = this.getIntent().getStringExtra("goodsId");
		isSeller = this.getIntent()
				.getBooleanExtra("isSeller", false);
		setContentView(R.layout.good_detail_activity);
		price_tv = (TextView) findViewById(R.id.price_tv);
		view_iv = (TextView) findViewById(R.id.view_iv);
		good_iv = (ImageView) findViewById(R.id.good_iv);
		webView = (WebView) findViewById(R.id.webView);
		enjoy_btn = (Button) findViewById(R.id.enjoy_btn);
		change_btn = (Button) findViewById(R.id.change_btn);
		guide_iv = (TextView) findViewById(R.id.guide_iv);
		if (isSeller) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			enjoy_btn.setVisibility(View.INVISIBLE);
			change_btn.setText("编辑");
		}
		title_tv = (TextView) findViewById(R.id.title);
		if (goods != null) {
			// Keeps goodsId in step with the passed object, so getGoodsDetail parses this string
			// instead of reading goods.
			goodsId = goods.goodsId + "";
			title_tv.setText(goods.name);
			price_tv.setText(String.valueOf(goods.priceOfGold) + " 益币");
			view_iv.setText("浏览" + String.valueOf(goods.browseCount));
			ImageLoaderUtil
					.getInstance(mContext)
					.displayImageNoAlpha("http://203.0.113.10:8080/ysp/" + goods.bigImagePath,
							good_iv);
			update();
		}
		getGoodsDetail();
		MobclickAgent.onEvent(this, "productDetails");
		WebSettings webSettings = webView.getSettings();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(false);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(false);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// The database and the application cache share one directory under the app's private
		// files, e.g. <filesDir>/webcache.
		String cacheDirPath = this.getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links inside the description load in this same WebView; returning true tells the
				// WebView this code has handled the load.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

	}

	/**
	 * Takes the id from the goodsId string when it is non-empty, otherwise from goods. A reply
	 * that is not a Goods is ignored, so the earlier display stays.
	 */
	public void getGoodsDetail() {
		RequestingServer.getGoodsDetail(mContext, TextUtils
				.isEmpty(goodsId) ? goods.goodsId : Integer.parseInt(goodsId),
				new RequestingServer.AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
						if (data instanceof Goods) {
							goods = (Goods) data;
							update();
						}
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	private void update() {
		ImageLoaderUtil
				.getInstance(mContext)
				.displayImageNoAlpha("http://203.0.113.10:8080/ysp/" + goods.bigImagePath,
						good_iv);
		title_tv.setText(goods.name); // opened with only goodsId, the title came from nowhere else
		price_tv.setText(String.valueOf(goods.priceOfGold) + " 益币");
		view_iv.setText("浏览" + String.valueOf(goods.browseCount));
		if(!TextUtils.isEmpty(goods.specification)){
			guide_iv.setText(goods.specification+"");
		}else {
			guide_iv.setVisibility(View.GONE);
		}
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		if (!TextUtils.isEmpty(goods.description)) {
			try {
				goods.description=goods.description.replaceAll("src=\"", "src=\"" + Urls.rewrite("http://203.0.113.10:8080/ysp/"));
				goods.description=goods.description.replaceAll(Urls.rewrite("http://203.0.113.10:8080/ysp/http://"), "http://");
				// The base URL is null and the content is passed as a string, in UTF-8 to match
				// the default encoding set above.
				webView.loadDataWithBaseURL(null, goods.description, "text/html", "UTF-8",
						null);
			} catch (Exception e) {
			}
		}

		// isCollect 0 means not yet collected; any other value is shown as collected.
		if (goods.isCollect == 0) {
			enjoy_btn.setText("收藏");
		} else {
			enjoy_btn.setText("取消收藏");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.enjoy_btn:
			enjoy();
			break;
		case R.id.change_btn:
			Intent intent = null;
			if (!isSeller) {
				intent = new Intent(this, ExchangeActivity.class);
				intent.putExtra("goods", goods);
			} else {
				intent = new Intent(this, GoodsEditActivity.class);
				intent.putExtra("goods", goods);
			}
			// Both targets use request code 0; onActivityResult does not check it.
			startActivityForResult(intent, 0);

			break;
		default:
			break;
		}
	}

	public void enjoy() {
		try {
			// The third argument is true when the item is not yet collected, so the same call adds
			// or removes it. The local flag and the label flip only after the server reports
			// success.
			RequestingServer
					.enjoyGoods(mContext, goods.goodsId, goods.isCollect == 0,
							new RequestingServer.AsyncHttpGetDataListener() {
								@Override
								public void onSuccess(Object data) {
									if (goods.isCollect == 0) {
										goods.isCollect = 1;
										enjoy_btn.setText("取消收藏");
										Utils.getToast(mContext, "收藏成功")
												.show();
									} else {
										goods.isCollect = 0;
										enjoy_btn.setText("收藏");
										Utils.getToast(mContext, "已取消收藏")
												.show();
									}
								}

								@Override
								public void onFailure(String content) {
								}
							});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result intent is present only when the opened screen set one, as the edit screen does
		// after saving; a plain back press returns no intent and skips the reload.
		if (data != null) {
			getGoodsDetail();
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(goods.description);
			return true;
		}
	}
}
