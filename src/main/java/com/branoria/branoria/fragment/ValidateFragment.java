/*
 * Shows a form for entering a verification code and sends it to the server through validateGoods.
 * An empty field only shows a prompt toast and makes no request. On success a toast appears and
 * sus_tv is made visible; a failure changes nothing on screen.
 */
package com.branoria.branoria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.R;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;

public class ValidateFragment extends Fragment {
	private View layout;
	private Context mContext;
	private EditText edt_valicode; //编号
	private Button validate_btn; //提交
	/**
	 * Made visible once the server accepts the code.
	 */
	private TextView sus_tv;
	private TextView tv_golds;
	/**
	 * Page name reported to MobclickAgent on resume and pause.
	 */
	public String TAG = "ValidateFragment";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.validate, container, false);
		mContext = getActivity();
		init();
		return layout;
	}

	public void init() {
		edt_valicode = (EditText) layout.findViewById(R.id.edt_valicode);
		validate_btn = (Button) layout.findViewById(R.id.validate_btn);
		validate_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each press sends a new request; nothing prevents repeat submissions while one is
				// pending.
				validate();
			}
		});
		sus_tv = (TextView) layout.findViewById(R.id.sus_tv);
		tv_golds = (TextView) layout.findViewById(R.id.tv_golds);
	}
	
	//验证
	public void validate() {
		// Text is sent as typed with no trimming, so whitespace-only input passes the isEmpty
		// check.
		String code = edt_valicode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Utils.getToast(mContext, "请输入验证码").show();
		} else {
			RequestingServer.validateGoods(mContext, code, new RequestingServer.AsyncHttpGetDataListener(){
				@Override
				public void onSuccess(Object data) {
					Utils.getToast(mContext, "验证成功").show();
					sus_tv.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFailure(String content) {
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
