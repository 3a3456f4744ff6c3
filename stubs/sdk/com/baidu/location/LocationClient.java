package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK, which cannot be had here (no positioning service or device).
 * start() posts one fix on the main looper to the registered listeners. The fix is this machine's
 * setting, read from the JVM system properties branoria.location.city (default 成都市),
 * branoria.location.latitude (default 30.657) and branoria.location.longitude (default 104.066).
 * As with the real SDK, the city is null unless the option set with setLocOption asks for the
 * address. stop() drops a fix not yet delivered.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			boolean address = option != null && option.needAddress;
			BDLocation fix = new BDLocation(
					address ? System.getProperty("branoria.location.city", "成都市") : null,
					Double.parseDouble(System.getProperty("branoria.location.latitude", "30.657")),
					Double.parseDouble(System.getProperty("branoria.location.longitude", "104.066")));
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
