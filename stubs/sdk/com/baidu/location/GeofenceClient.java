package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's geofence client, which cannot be had here: the app only
 * creates one and sets no fence.
 */
public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
