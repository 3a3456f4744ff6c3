/*
 * Screen where the user picks ad types to subscribe to. On creation it fires two requests at once,
 * one for the user's current subscriptions and one for all ad types; setMyLike runs after each
 * reply and marks items only once both lists are in, so the order of replies does not matter. The
 * save button sends the adapter's selected types and closes the screen on success.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.AdtypesAdapter;
import com.branoria.branoria.bean.Adtypes;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener{

	public static final int CODE = 0;
	private HeaderBar header;
	private TextView showing;
	private ListView listView;
	private AdtypesAdapter adapter;
	private List<Adtypes> itemList;
	private List<Adtypes> myLikeList;
	public String TAG = "MyLikeActivity";
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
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
		setContentView(R.layout.activity_my_like);
		init();
	}

	private void init() {
		
		showing = (TextView) findViewById(R.id.showing);
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.my_like));
		header.setRight(-1, getString(R.string.save));
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addSubscribes();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// Starts empty so isShowText and setMyLike can run before the ad types arrive.
		itemList = new ArrayList<Adtypes>();
		adapter = new AdtypesAdapter(MyLikeActivity.this,itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Both requests are asynchronous and neither waits for the other.
		mySubscribes();
		getData();
	}
	
	public void onClick(View v) {
		
	}
	
	private void mySubscribes() {
		RequestingServer.mySubscribes(MyLikeActivity.this,new RequestingServer.AsyncHttpGetDataListener() {
			
			@Override
			public void onSuccess(Object data) {
				myLikeList = (List<Adtypes>) data;
				setMyLike();
			}
			
			@Override
			public void onFailure(String content) {
				
			}
		});
	}
	
	private void setMyLike(){
		// Returns early until both lists are present and non-empty, so the second reply to arrive
		// does the marking.
		if(myLikeList == null || myLikeList.isEmpty() ||itemList == null || itemList.isEmpty()){
			return ;
		}
		for (Adtypes item : itemList) {
			for (Adtypes myLike : myLikeList) {
				// An item is marked when any subscription has the same type id; marks are only
				// ever set here, never cleared.
				if(item.getAdvertisementTypeId().equals(myLike.getAdvertisementTypeId())){
					item.setSelected(true);
				}
			}
		}
		adapter.setItemList(itemList);
	}
	
	private void addSubscribes() {
		// On failure nothing happens and the screen stays open for another try.
		RequestingServer.addSubscribes(MyLikeActivity.this, adapter.getSelect(),new RequestingServer.AsyncHttpGetDataListener() {
					
				@Override
				public void onSuccess(Object data) {
					Utils.getToast(getApplicationContext(), getString(R.string.success)).show();
					finish();
				}
				
				@Override
				public void onFailure(String content) {
					
				}
			});
	}

	private void getData() {
		// A loading message replaces the list until onSuccess or onFailure calls isShowText.
		showing.setText(getString(R.string.my_likeing));
		showing.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		RequestingServer.adtypes(MyLikeActivity.this,MyLikeActivity.this);
	}
	
	@Override
	public void onFailure(String content) {
		// On failure itemList is still the empty initial list, so the no-likes message is shown.
		isShowText();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data) {
		// The server's list replaces the empty one, which is why the adapter is handed it again
		// below.
		itemList = (List<Adtypes>) data;
		 setMyLike();
		 isShowText();
		 adapter.setItemList(itemList);
	}
	
	private void isShowText(){
		if(itemList.isEmpty()){
			showing.setText(getString(R.string.no_my_like));
			showing.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			showing.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
}
