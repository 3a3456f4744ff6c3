/*
 * Lets a seller edit a product's stock, current price and original price, prefilled from the Goods
 * passed in the intent. Each field is checked with isAmount before the three texts are sent
 * unchanged to the server. On success the screen returns RESULT_OK with a refresh flag, so the
 * caller reloads.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;

public class GoodsEditActivity extends BaseActivity {
	private EditText edt_num,edt_price_now,edt_price_o;
	private Goods goods;
	public String TAG=GoodsEditActivity.class.getSimpleName();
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
		setContentView(R.layout.goodseditactivity);
		init();
	}
	private void init(){
		goods=(Goods) getIntent().getSerializableExtra("goods");
		// Without a Goods nothing is bound, so the three fields stay unset.
		if(goods==null) return;
		edt_num=(EditText) findViewById(R.id.edt_num);
		edt_num.setText(String.valueOf(goods.stockCount));
		edt_price_now=(EditText) findViewById(R.id.edt_price_now);
		edt_price_now.setText(String.valueOf(goods.priceOfGold));
		edt_price_o=(EditText) findViewById(R.id.edt_price_o);
		edt_price_o.setText(String.valueOf(goods.originalPriceOfGold));
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.launch_btn:
			editGoods();
			break;
		default:
			break;
		}
	}
	/** Whether the text reads as a number of at least 0 (a lone "." reads as none). */
	private static boolean isAmount(String text) {
		try {
			return Double.parseDouble(text) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void editGoods(){
		String num= edt_num.getText().toString();
		// Fields are checked one at a time, and the first failure shows its message and stops.
		if (TextUtils.isEmpty(num)||!isAmount(num)) {
			Utils.getToast(mContext, "请输入商品库存，数量>=0").show();
			return;
		}
		String nowprice=edt_price_now.getText().toString();
		if (TextUtils.isEmpty(nowprice)||!isAmount(nowprice)) {
			Utils.getToast(mContext, "请输入商品价格，数量>=0").show();
			return;
		}
		String origianlprice=edt_price_o.getText().toString();
		if (TextUtils.isEmpty(origianlprice)||!isAmount(origianlprice)) {
			Utils.getToast(mContext, "请输入商品原价，数量>=0").show();
			return;
		}
		// The raw texts are sent, not the parsed numbers, so "1e3" goes out as typed.
		RequestingServer.editGoods(mContext, goods.goodsId,num, nowprice, origianlprice,new RequestingServer.AsyncHttpGetDataListener() {
			@Override
			public void onSuccess(Object data) {
				Utils.getToast(mContext, "修改成功").show();
				Intent intent=new Intent();
				// GoodDetailActivity reloads on any non-null result intent; it does not read this
				// flag.
				intent.putExtra("refresh", true);
				setResult(RESULT_OK,intent);
				finish();
			}
			@Override
			public void onFailure(String content) {
			}
		});
	}
}
