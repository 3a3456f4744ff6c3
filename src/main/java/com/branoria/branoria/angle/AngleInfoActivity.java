/*
 * Shows an activity's detail page as HTML in a WebView. Given an activityId extra, it sets up the
 * WebView (wide viewport, zoom, JavaScript, UTF-8), fetches HTML through angelDetailInfo, points
 * image sources at the server, and loads the result; without the extra nothing is set up or
 * requested. Links opened inside the page load in the same WebView through HelloWebViewClient.
 */
package com.branoria.branoria.angle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;

/**
 * 活动页面
 **/
public class AngleInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WebviewActivity";
    private int activityId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.angel_info_activity);
        // -1 means no id: webView stays unset and no request is made.
        activityId = getIntent().getIntExtra("activityId", -1);

        if (activityId != -1) {
            webView = (WebView) findViewById(R.id.webView);
            webView.setWebViewClient(new HelloWebViewClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headr_back_iv:
                finish();
                break;
        }
    }

    public void loadData() {
        RequestingServer.angelDetailInfo(mContext, activityId, new RequestingServer.AsyncHttpGetDataListener() {
            @Override
            public void onSuccess(Object data) {
                String content = (String) data;
                if (!TextUtils.isEmpty(content)) {
                    // 相对图片地址补全为服务器地址
                    content = content.replaceAll("src=\"", "src=\"" + Urls.rewrite("http://203.0.113.10:8080/ysp/")).
                            replaceAll(Urls.rewrite("http://203.0.113.10:8080/ysp/http://"), "http://");
                    // With a null base URL, relative paths would not reach the server, hence the
                    // rewrite above.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    private class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation inside this WebView.
            view.loadUrl(url);//打开指定的页面
            return true;
        }
    }
}
