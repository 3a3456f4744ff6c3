package com.branoria.branoria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The lock-screen service that StartLock and the settings switch start and stop. Its screen-off
 * handling is filled in by the lock-screen issue.
 */
public class LockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
