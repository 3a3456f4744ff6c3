/*
 * Confirms exchanging one goods item. The Goods in the "goods" extra fills the name and price
 * labels, and exchange sends its id with the typed password to the server. On success a
 * "purchases" analytics event is logged, a toast points to the orders page and the screen closes;
 * a failure does nothing.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;

public class ExchangeActivity extends BaseActivity {
    private String TAG = "ExchangeActivity";

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    private Goods goods;
    private TextView goodsName, goodsPrice;
    private EditText password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        init();
    }

    private void init() {
        goods = (Goods) getIntent().getSerializableExtra("goods");
        // The views are bound only when the extra exists, and exchange needs both goods and
        // password, so the goods extra is required for the exchange button.
        if (goods!=null){
            goodsName = (TextView) findViewById(R.id.goods_tv);
            goodsName.setText(goods.name);
            goodsPrice = (TextView) findViewById(R.id.goods_price_tv);
            goodsPrice.setText(goods.priceOfGold+"益币");
            password = (EditText) findViewById(R.id.edt_password);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headr_back_iv:
                finish();
                break;
            case R.id.exchange_btn:
                exchange();
                break;
        }
    }
    public void exchange(){
        // The password is sent exactly as typed, with no trimming or empty check.
        String ps = password.getText().toString();
        RequestingServer.exchangeGoods(mContext,goods.goodsId,ps,new RequestingServer.AsyncHttpGetDataListener() {
            @Override
            public void onSuccess(Object data) {
                MobclickAgent.onEvent(ExchangeActivity.this, "purchases");

                Utils.getToast(mContext,"购买成功，在“我-我的订单中查看详情”").show();
                finish();
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }
}
