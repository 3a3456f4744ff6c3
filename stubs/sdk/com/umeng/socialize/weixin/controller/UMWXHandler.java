package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for the Umeng share SDK's WeChat handler (see UMSsoHandler). */
public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}

	public void setToCircle(boolean toCircle) {
	}
}
