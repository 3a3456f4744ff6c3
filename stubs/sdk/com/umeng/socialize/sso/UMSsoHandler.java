package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's platform sign-in handlers, shared by the handler classes:
 * there are no platforms to sign in to, so adding a handler changes nothing and the share goes
 * through the system share sheet (see controller.UMSocialService).
 */
public class UMSsoHandler {

	public UMSsoHandler() {
	}

	public UMSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void addToSocialSDK() {
	}
}
