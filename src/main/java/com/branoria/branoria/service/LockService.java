package com.branoria.branoria.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.branoria.branoria.MyApp;
import com.branoria.branoria.lock.LockActivity;
import com.branoria.branoria.util.SetShare;

/**
 * The lock-screen service that StartLock and the settings switch start and stop. While it runs, a
 * screen-off opens LockActivity over the hidden system keyguard, and the minutes the screen was on
 * are added to SetShare's online time (MyService uploads them).
 */
public class LockService extends Service {

	private long screenOnAt;
	/** Screen-on time not yet saved: less than a minute. */
	private long pendingMillis;

	/** Screen on/off can only be received by a receiver registered at run time. */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				screenOnAt = SystemClock.elapsedRealtime();
				return;
			}
			addOnlineTime();
			MyApp app = (MyApp) getApplication();
			if (!app.isLock()) {
				Intent lock = new Intent(context, LockActivity.class);
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
				app.lockScreen(context);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		screenOnAt = SystemClock.elapsedRealtime();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private void addOnlineTime() {
		pendingMillis += SystemClock.elapsedRealtime() - screenOnAt;
		int minutes = (int) (pendingMillis / 60000);
		if (minutes > 0) {
			SetShare.saveOnlineTime(this, SetShare.getOnlineTime(this) + minutes);
			pendingMillis -= minutes * 60000L;
		}
		screenOnAt = SystemClock.elapsedRealtime();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
