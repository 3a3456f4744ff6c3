/*
 * Lets the user choose whom to send a transfer to, either by typing a phone number and tapping the
 * header's next button or by picking from a list loaded from the server. Both paths open
 * TransfersActivity with a "phone_number" extra; list picks also pass "nickname" and "userId". The
 * activity is itself the listener for listTransferUser, and its onSuccess fills itemList, the list
 * the adapter was built with.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.BeneficiaryAdapter;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryActivity extends BaseTransfersActivity implements RequestingServer.AsyncHttpGetDataListener{
	private HeaderBar header;
	private List<User> itemList;
	private BeneficiaryAdapter adapter;
	private ListView listView;
	private EditText phone_number_et;
	private TextView bulad_tv;
	private String TAG= "BeneficiaryActivity";
	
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
		setContentView(R.layout.activity_beneficiary);
		init();
	}

	private void init(){
		phone_number_et = (EditText) findViewById(R.id.phone_number_et);
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.who_transferred));
		header.setRight(-1, getResources().getString(R.string.next));
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = phone_number_et.getText().toString();
				// Only emptiness is checked; any non-empty text, whitespace included, is passed on
				// as the phone number.
				if(TextUtils.isEmpty(content)){
					Utils.getToast(getApplicationContext(), getString(R.string.please_enter_phone_number)).show();
				}
				else{
					Intent intent = new Intent(BeneficiaryActivity.this,TransfersActivity.class);
					intent.putExtra("phone_number", content);
					startActivity(intent);
				}
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		itemList = new ArrayList<User>();
		adapter = new BeneficiaryAdapter(BeneficiaryActivity.this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes itemList, the list backing the adapter.
				Intent intent = new Intent(BeneficiaryActivity.this,TransfersActivity.class);
				intent.putExtra("phone_number", itemList.get(position).getMobile());
				intent.putExtra("nickname", itemList.get(position).getName());
				intent.putExtra("userId", itemList.get(position).getUserId());
				startActivity(intent);

			}
		});
		
		// Called last, so listView and adapter exist before the response can arrive.
		getData();
	}
	
	private void getData(){
		RequestingServer.listTransferUser(this, this);
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_two_dimensional_code:
			// Opens the QR code screen; other view ids are ignored.
			Intent intent = new Intent(mContext,QRCodeActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object data) {
		// Assumes the server result is a List of User; the cast is unchecked.
		@SuppressWarnings("unchecked")
		List<User>dataList = (List<User>) data;
		// Appends rather than replaces; getData runs once from init, so the list is filled once
		// per creation.
		itemList.addAll(dataList);
		// Hands the adapter the list it already holds, now with the new users appended.
		adapter.setItemList(itemList);
	}

	@Override
	public void onFailure(String content) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		
	}
	
}
