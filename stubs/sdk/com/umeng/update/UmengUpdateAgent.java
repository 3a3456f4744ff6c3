package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which cannot be had here: no update server exists, so there is
 * never a newer version to offer and the check has no visible effect.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
