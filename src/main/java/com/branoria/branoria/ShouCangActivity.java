/*
 * Loads the signed-in user's favourites from the server and shows them in a list, with a status
 * text that takes the list's place while loading or when nothing came back. onCreate sets up the
 * views and starts a request with the loading text, and each onResume starts another request
 * without it. Both requests report back to this activity through onSuccess or onFailure, which
 * decide between list and text in isShowText. Tapping a row opens GoodDetailActivity for that
 * favourite's goods id.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.CollectAdapter;
import com.branoria.branoria.bean.Favorite;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class ShouCangActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener {
	public static final int CODE=0;
	/**
	 * Page name reported to Umeng; the onPageStart in onResume is paired with onPageEnd in
	 * onPause.
	 */
	public String TAG="ShouCangActivity";

	/**
	 * Replaced wholesale by each successful reply; it starts empty, so a failure before any reply
	 * shows the "no favourites" text.
	 */
	private List<Favorite> itemList;
	private CollectAdapter adapter;
	private ListView listView;

	private HeaderBar header;

	private TextView showing;
	
	
	@Override
	public void onResume() {
		super.onResume();
		getData(false);
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);   //统计时长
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
		setContentView(R.layout.activity_soucang);

		init();
	}

	private void init() {
		showing=(TextView)findViewById(R.id.showing);
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.my_favorites));

		listView = (ListView) findViewById(R.id.listView);
		itemList = new ArrayList<Favorite>();
		adapter = new CollectAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, GoodDetailActivity.class);
				// position indexes itemList. onSuccess hands the adapter the same list it stores here,
				// so positions match what is shown.
				intent.putExtra("goodsId", itemList.get(position).getGoodsId());
				intent.putExtra("isSeller", false);
				startActivity(intent);
			}
		});
		
		getData(true);
	}

	public void onClick(View v) {
	}

	/**
	 * When isShowDialog is true, the loading text replaces the list until the reply arrives. This
	 * activity passes itself as the listener, so the reply comes back through onSuccess or
	 * onFailure below.
	 */
	private void getData(boolean isShowDialog) {
		if(isShowDialog){
			showing.setText(getString(R.string.my_favoritesing));
			showing.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		RequestingServer.myCollect(this, this);
		
	}

	@Override
	public void onFailure(String content) {
		// The list is left as it was, so items from an earlier successful load stay on screen.
		isShowText();
	}

	@Override
	public void onSuccess(Object data) {
		itemList = (List<Favorite>) data;
		isShowText();
		adapter.setItemList(itemList);
	}
	/**
	 * An empty list shows the "no favourites" text instead of the list. Otherwise the list is
	 * shown and the text is hidden.
	 */
	private void isShowText(){
		if(itemList.isEmpty()){
			showing.setText(getString(R.string.no_my_favorites));
			showing.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			showing.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
}
