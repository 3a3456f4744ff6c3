package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer, which cannot be had here: no map engine is loaded,
 * so there is nothing to initialise.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
