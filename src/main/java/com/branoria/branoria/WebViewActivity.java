/*
 * Shows one page in a WebView, chosen from intent extras. A "url" extra wins and is loaded
 * directly. Otherwise "fileName" is loaded as an address when it starts with "http", rendered as
 * HTML markup through setContent, or replaced by a fixed default page when it is empty. Other
 * extras decide whether the comment bar appears (a numeric activityId) and whether the share
 * button appears. The comment count comes from loadData and is refreshed from the comments
 * screen's result in onActivityResult. Both the back key and the back button step back through
 * WebView history before the screen closes.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.angle.AngleCommentsActivity;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;
import com.branoria.branoria.util.ShareUtil;

public class WebViewActivity extends BaseActivity{

	private WebView webView;
	private String fileName;
	private String name;
	private boolean isShare;
	/**
	 * Suffix added to the app's private files directory; the WebView database and app cache both
	 * use the resulting path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private String url;
	/**
	 * Page name reported to the analytics SDK; onPageStart in onResume and onPageEnd in onPause
	 * must use the same value.
	 */
	public String TAG = "WebViewActivity";  
	private Button start_btn;
	/**
	 * Raw intent extra; it enables the comment bar only when it is non-empty and all digits.
	 */
	private String activityId;
	private TextView review_num_tv;
	private View review_LL,btn_share;
	/** The address of the page shown, shared as its link; empty for a page given as markup. */
	private String link = "";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);          //统计时长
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
		setContentView(R.layout.activity_webview);
		fileName = getIntent().getStringExtra("fileName");
		name = getIntent().getStringExtra("name");
		activityId = getIntent().getStringExtra("activityId");
		url = getIntent().getStringExtra("url");  //h5活动
		isShare = getIntent().getBooleanExtra("isShare", false);
		System.out.println("=="+fileName);
		webView = (WebView) findViewById(R.id.oneWebView);
		review_num_tv = (TextView) findViewById(R.id.review_num_tv);
		review_LL = findViewById(R.id.review_LL);
		btn_share = findViewById(R.id.btn_share);
		
		// Only a decimal activityId has comments (loadData parses it with Integer.valueOf).
		if (!TextUtils.isEmpty(activityId) && TextUtils.isDigitsOnly(activityId)) { // 活动有评论
			review_LL.setVisibility(View.VISIBLE);
			loadData();
		} else {
			review_LL.setVisibility(View.GONE);
		}
		
     
		if (isShare) {  // 需要分享，让它显示出来
			btn_share.setVisibility(View.VISIBLE);
		}else{
			btn_share.setVisibility(View.GONE);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);  
        webSettings.setDatabaseEnabled(true);
        final String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;  
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        
        // A non-empty "url" extra takes priority over fileName.
        if (!TextUtils.isEmpty(url)) {
			if(url.startsWith("www")){
				url = "http://"+url;
			}
			webView.loadUrl(url);
			// The prefixed form is stored, so sharing sends the address actually loaded.
			link = url;
        } else {
			if (TextUtils.isEmpty(fileName)) {
				// link is not assigned here, so sharing this default page sends an empty link.
				webView.loadUrl("http://www.baidu.com");
			}else{
				// Needs more than four characters, and "https" addresses also match. A value of
				// exactly "http" goes to setContent as markup.
				if (fileName.length()>4 && "http".equals(fileName.substring(0,4))) {
					webView.loadUrl(fileName);
					link = fileName;
				}else{
					setContent();
				}
				
			}
        }
        
        // Every navigation is loaded back into this WebView and reported as handled, so links
        // never leave the screen.
        WebViewClient wvc = new WebViewClient() {

 			@Override
 			public boolean shouldOverrideUrlLoading(WebView view, String url) {
 				view.loadUrl(url);
 				return true;
 			}

 			@Override
 			public void onPageFinished(WebView view, String url) {
 				super.onPageFinished(view, url);
 			}
 			
 			@Override
 			public void onPageStarted(WebView view, String url,Bitmap favicon) {
 				super.onPageStarted(view, url,favicon);
 			}
 		};
		
  		webView.setWebViewClient(wvc);
			
		// Logged on every creation of the screen, whichever source was loaded.
		MobclickAgent.onEvent(this, "lockScreenDetalis");
		

	}
	/**
	 * Used only when fileName holds raw HTML. It overwrites fileName with the rewritten markup.
	 */
	public void setContent(){
		// These settings apply only to markup pages and override some of the general settings made
		// in onCreate.
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setTextSize(WebSettings.TextSize.SMALLER);
		settings.setAppCacheMaxSize(1024*1024*8);
		settings.setAllowFileAccess(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 相对图片地址补全为服务器地址，已是绝对地址的再还原
		fileName = fileName.replaceAll("src=\"", "src=\"" + Urls.rewrite("http://203.0.113.10:8080/ysp/"));
		fileName = fileName.replaceAll(Urls.rewrite("http://203.0.113.10:8080/ysp/http://"), "http://");
		// The markup is loaded with no base URL, so its image paths work only through the
		// rewriting above.
		webView.loadDataWithBaseURL(null,fileName, "text/html", "utf-8",null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only while the WebView has history; otherwise the default handling
		// closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.review_LL:
			Intent intent = new Intent(this, AngleCommentsActivity.class);
			try {
				// If parsing fails, the stack trace is printed and the comments screen opens
				// without an activityId extra.
				intent.putExtra("activityId", Integer.valueOf(activityId) );
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			intent.putExtra("type", 1);
			// Request code 0; the returned comment count is shown in onActivityResult.
			startActivityForResult(intent, 0);
			System.out.println("=========");
			break;
		// Shares the app name, the name extra and link. link stays empty for markup and for the
		// default page.
		case R.id.btn_share: new ShareUtil(this, getString(R.string.app_name), name, link);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent updates the count, whatever the request or result code. A missing
		// "commentCount" extra shows 0.
		if (data != null) {
			review_num_tv.setText(""+data.getIntExtra("commentCount", 0));
		}
	}

	/**
	 * Called from onCreate only after the digits check. The count text changes only when the
	 * callback delivers an Integer; on failure it keeps its layout value.
	 */
	private void loadData() {
		RequestingServer.commentNums(this, Integer.valueOf(activityId),false,
					new RequestingServer.AsyncHttpGetDataListener() {
						@Override
						public void onSuccess(Object data) {
							if (data instanceof Integer) {
								int commentNums = (Integer) data;
								review_num_tv.setText(""+commentNums);
							}
						}

						@Override
						public void onFailure(String msg) {
						}
					});

	}
}
