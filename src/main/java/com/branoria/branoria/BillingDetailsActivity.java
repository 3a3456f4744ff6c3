/*
 * Shows one bill, identified by the "relevanceId" and "type" intent extras. init reads both, binds
 * the views and requests the details, sending type as a string; onSuccess stores a BillingDetails
 * result in data and calls showData. showData picks the layout by type: 10001 shows the bought
 * goods and the shop, and any other type shows the other user. Tapping the goods section opens
 * that item's detail page.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.BillingDetails;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.view.HeaderBar;

public class BillingDetailsActivity extends BaseTransfersActivity implements RequestingServer.AsyncHttpGetDataListener{
	private HeaderBar header;
	private ImageView avater_iv,trading_commodities_iv;
	private TextView other_side_name_tv,transaction_amount_tv;
	private TextView name_tv,phone_number_tv,merchandise_name_tv,created_tv,transaction_number_tv;
	private BillingDetails data;
	private ImageLoader mImageLoader;
	private String TAG = "BillingDetailsActivity";
	
	/**
	 * Shown on screen as the transaction number and sent to the server to look up the bill.
	 */
	private String relevanceId;
	private int type;
	private View personal_ll,merchandise_ll;
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_details);
		init();
	}

	private void init(){
		mImageLoader = new ImageLoader(this);
		relevanceId = getIntent().getStringExtra("relevanceId");
		// Defaults to 0 when the extra is missing, which showData treats as a personal transfer
		// with a "+" amount.
		type = getIntent().getIntExtra("type", 0);
		
		personal_ll = findViewById(R.id.personal_ll);
		merchandise_ll = findViewById(R.id.merchandise_ll);
		
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.billing_details));
		avater_iv = (ImageView) findViewById(R.id.avater_iv);
		trading_commodities_iv = (ImageView) findViewById(R.id.trading_commodities_iv);
		trading_commodities_iv = (ImageView) findViewById(R.id.trading_commodities_iv);
		other_side_name_tv = (TextView) findViewById(R.id.other_side_name_tv);
		transaction_amount_tv = (TextView) findViewById(R.id.transaction_amount_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
		merchandise_name_tv = (TextView) findViewById(R.id.merchandise_name_tv);
		created_tv = (TextView) findViewById(R.id.created_tv);
		transaction_number_tv = (TextView) findViewById(R.id.transaction_number_tv);
		
		getData();
	}
	
	private void getData(){
		// type + "" turns the int into text, so 10001 becomes "10001".
		RequestingServer.detail(this, relevanceId, type+"", this);
	}
	
	private void showData(){
		if(data != null){
			// Type 10001 is the only purchase case: it hides the personal section, shows the goods
			// section and prints the price as a deduction.
			if(10001==type){
				Shop shop = data.getShopData();
				mImageLoader.addTask(data.getGoodsSmallImagePath(), trading_commodities_iv, 0, 0, R.drawable.default_avatar_business);
				personal_ll.setVisibility(View.GONE);
				merchandise_ll.setVisibility(View.VISIBLE);
				
				// The shop may be null; the goods image, name and price still display without it.
				if(shop!=null){
					mImageLoader.addTask(shop.imagePath, avater_iv, 0, 0, R.drawable.default_avatar_business);
					other_side_name_tv.setText(shop.name);
				}
				merchandise_name_tv.setText(data.getBuyGoodsName());
				// Purchases always show a "-" before getPriceOfGold, so a price of 30 shows "-30".
				transaction_amount_tv.setText("-"+data.getPriceOfGold());
			}
			else{
				personal_ll.setVisibility(View.VISIBLE);
				merchandise_ll.setVisibility(View.GONE);
				
				if(data.getUser()!=null){
					User user = data.getUser();
					mImageLoader.addTask(user.getHeadImagePath(), avater_iv, 0, 0, R.drawable.default_avater);
					other_side_name_tv.setText(user.getName());
					name_tv.setText(user.getName());
					phone_number_tv.setText(user.getMobile());
				}
				// Types below 10000 show the gold count as income and all others as spending: type
				// 5 with 20 gold shows "+20", and type 10002 shows "-20".
				transaction_amount_tv.setText((type < 10000 ? "+" : "-")+data.getGoldCount());
				
			}
			
			created_tv.setText(data.getCreateDate());
			transaction_number_tv.setText(relevanceId);
		}
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.merchandise_ll:
			// Opens the goods page only when the result includes shop data; goodsId is passed as a
			// string and isSeller as false.
			if(data!=null && data.getShopData()!=null){
				System.out.println("===="+data.getGoodsId());
				Intent intent = new Intent(mContext, GoodDetailActivity.class);
				intent.putExtra("goodsId", data.getGoodsId()+"");
				intent.putExtra("isSeller", false);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object data) {
		// Results of any other type are ignored, leaving data and the views unchanged.
		if(data instanceof BillingDetails){
			this.data = (BillingDetails) data;
			showData();
		}
	}

	@Override
	public void onFailure(String content) {
		
	}
}
