package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng share SDK's handler of that name (see UMSsoHandler). */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
