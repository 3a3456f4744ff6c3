package com.branoria.branoria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.db.SQLiteLockHelper;
import com.branoria.branoria.http.DownloadImage;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.SetShare;

import java.util.List;

/**
 * The background service HomeActivity starts (behind the login): on each start it refreshes what
 * the lock screen shows offline (ads and angel pairs with their images, the weather) and uploads
 * what the lock screen recorded (ad show/click counts, online time), which need the user's session.
 */
public class MyService extends Service {

	/** The angel contest the lock screen's vote page takes its pairs from (YiAngleActivity's). */
	private static final int ANGEL_ACTIVITY_ID = 20;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		refresh();
		upload();
		return START_NOT_STICKY;
	}

	private void refresh() {
		RequestingServer.advertisements(this, new Listener() {
			@Override
			public void onSuccess(Object data) {
				new DownloadImage(MyService.this, (List<Advertisement>) data);
			}
		});
		RequestingServer.angelGetPair(this, ANGEL_ACTIVITY_ID, false, new Listener() {
			@Override
			public void onSuccess(Object data) {
				new DownloadImage(MyService.this, (List<AngelBean>) data, String.valueOf(ANGEL_ACTIVITY_ID));
			}
		});
		// Saves into WeatherShare and WeatherSQLiteHelper itself.
		RequestingServer.weatherInfo(this, new Listener());
	}

	private void upload() {
		List<UploadCount> counts = SQLiteLockHelper.getData(this);
		if (!counts.isEmpty()) {
			// On a failure uploadCount puts the counts back.
			RequestingServer.uploadCount(this, counts, new Listener());
		}
		final int onlineTime = SetShare.getOnlineTime(this);
		if (onlineTime > 0) {
			RequestingServer.onlineTime(this, onlineTime, new Listener() {
				@Override
				public void onSuccess(Object data) {
					// Minutes added by LockService meanwhile stay.
					SetShare.saveOnlineTime(MyService.this, SetShare.getOnlineTime(MyService.this) - onlineTime);
				}
			});
		}
	}

	private static class Listener implements RequestingServer.AsyncHttpGetDataListener {
		@Override
		public void onSuccess(Object data) {
		}

		@Override
		public void onFailure(String content) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
