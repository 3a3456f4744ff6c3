package com.branoria.branoria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service HomeActivity starts. A shell so the start runs; filled in by the
 * lock-screen issue.
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
