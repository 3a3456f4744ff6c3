/*
 * Lets the user enter a code to validate goods and shows the total of coins collected. init wires
 * the button and calls getCoins, which parses the server total into the total field and labels it.
 * validate sends the entered code and, on success, shows the success text and adds the returned
 * amount to total before relabeling. The two callbacks share total, so the label after a
 * validation depends on the value getCoins stored first.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;

public class ValidateActivity extends BaseActivity {
	private View layout;
	public String TAG = "ValidateActivity";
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		init();
	}

	private EditText edt_valicode;
	private Button validate_btn;
	private TextView sus_tv;
	/**
	 * 初始化
	 */
	public void init() {
		edt_valicode = (EditText) findViewById(R.id.edt_valicode);
		validate_btn = (Button) findViewById(R.id.validate_btn);
		validate_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				validate();
			}
		});
		sus_tv = (TextView) findViewById(R.id.sus_tv);
		tv_golds = (TextView) findViewById(R.id.tv_golds);
		getCoins();
	}

	private TextView tv_golds;
	
	public void validate() {
		String validate = edt_valicode.getText().toString();
		// An empty code only shows a toast and sends no request.
		if (TextUtils.isEmpty(validate)) {
			Utils.getToast(mContext,"请输入验证码").show();
		} else{
			RequestingServer.validateGoods(mContext, validate, new RequestingServer.AsyncHttpGetDataListener() {

				@Override
				public void onSuccess(Object obj) {
					Utils.getToast(mContext,"验证成功").show();
					// The success text is shown before the amount is parsed, so it stays visible
					// even if parsing fails.
					sus_tv.setVisibility(View.VISIBLE);
					// The server returns the new amount as a string. It is added to total, which
					// the label shows, so a total of 12.5 and "3" shows 15.5.
					String num = (String)obj;
					// A parse exception here is swallowed, which leaves total and the label as
					// they were.
					try{
						if(!TextUtils.isEmpty(num)){
							num = String.valueOf(total += Double.parseDouble(num));
							tv_golds.setText("已收取"+num+"益币.\n（到账金额可能和收款金额不一致，差额部分已经返回给推荐人。）");
						}
					}catch(Exception e){
					}
				}

				// A failed validation shows nothing to the user.
				@Override
				public void onFailure(String result) {
					
				}
			});
		}
	}
	
	/**
	 * Running coin total, which stays null until getCoins returns successfully.
	 */
	private Double total;
	/**
	 * 获取金币数
	 */
	public void getCoins(){
		RequestingServer.getCoins(mContext, new RequestingServer.AsyncHttpGetDataListener() {
			
			@Override
			public void onSuccess(Object obj) {
				String num = (String)obj;
				try{
					// A value that is null or not numeric falls to the catch, which sets total to
					// 0.0 and shows "0" in the label.
					total = Double.parseDouble(num);
				}catch(Exception e){
					total = 0.0;
					num = "0";
				}
				tv_golds.setText("已收取益币"+num+"元.");
			}
			
			// A failed request leaves total null and the label at its layout text.
			@Override
			public void onFailure(String result) {
				
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;

		default:
			break;
		}
	}
}
