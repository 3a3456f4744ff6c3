/*
 * Application singleton that holds process-wide state: at launch it starts a location client,
 * keeps the latest coordinates in static fields and, on a fix while no city is stored, fetches the
 * server's city list and saves the match. It also records the screen size as if in portrait, keeps
 * a rotating item index and a keyguard lock shared by lockScreen and unlock, and holds several
 * flags with plain accessors. getApplication() returns the instance only once onCreate has run.
 */
package com.branoria.branoria;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.StartLock;

import java.util.List;

public class MyApp extends Application {

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;
	public Vibrator mVibrator;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private boolean isLock;
	/**
	 * Static so getLatitude and getLongtitude work without the instance; both stay 0.0 until the
	 * first fix arrives.
	 */
	private static double latitude;
	private static double longtitude;
	private float mDensity;
	private int mWidth;
	private int mHeight;
	private int currentItem;
	private static MyApp application;
	/**
	 * Advances and returns the index, wrapping to 0 once it reaches size: with currentItem 2 and
	 * size 3 it becomes 3, which wraps, so 0 is returned. Every caller shares this one counter.
	 */
	public int getCurrentItem(int size) {
		currentItem ++;
		if(currentItem >= size){
			currentItem = 0;
		}
		return currentItem;
	}
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
	private boolean isDoubleLock = true;
	private boolean isStartService;
	private Advertisement beforFristResId;
	private boolean isOff;
	private boolean isStartLock;

	public Advertisement getBeforFristResId() {
		return beforFristResId;
	}
	public void setBeforFristResId(Advertisement beforFristResId) {
		this.beforFristResId = beforFristResId;
	}
	public boolean isStartService() {
		return isStartService;
	}
	public void setStartService(boolean isStartService) {
		this.isStartService = isStartService;
	}
	public boolean isDoubleLock() {
		return isDoubleLock;
	}
	public void setDoubleLock(boolean isDoubleLock) {
		this.isDoubleLock = isDoubleLock;
	}
	public boolean isOff() {
		return isOff;
	}
	public void setOff(boolean isOff) {
		this.isOff = isOff;
	}
	public boolean isStartLock() {
		return isStartLock;
	}
	public void setStartLock(boolean isStartLock) {
		this.isStartLock = isStartLock;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getApplication() and the location listener, which passes application to
		// CityShare, see this instance.
		application = this;

		StartLock.getRun(this);
		initResolution();
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// The fix must carry the city name, which loadCity matches against the server's cities.
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// From here fixes arrive through MyLocationListener until logMsg stops the client.
		mLocationClient.start();
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(this);
	}
	public static MyApp getApplication() {
		return application;
	}
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	private void initResolution() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Keeps the shorter side as width whatever the orientation: a 1920x1080 landscape screen
		// gives mWidth 1080 and mHeight 1920.
		if (height > width) {
			mWidth = width;
			mHeight = height;
		} else {
			mWidth = height;
			mHeight = width;
		}
		mDensity = dm.density;

	}

	public float getmDensity() {
		return mDensity;
	}
	public void setmDensity(float mDensity) {
		this.mDensity = mDensity;
	}
	public int getmWidth() {
		return mWidth;
	}
	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	/**
	 * Re-enables the keyguard if a lock was taken and drops both references, so the next
	 * lockScreen builds a fresh lock.
	 */
	public void unlock() {
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
		keyguardManager = null;
		keyguardLock = null;
	}
	/**
	 * The first call builds the manager and lock; later calls reuse the lock, re-enabling it
	 * before the keyguard is disabled again below.
	 */
	public void lockScreen(Context context) {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		} else {
			if (keyguardManager == null)
				keyguardManager = (KeyguardManager) ((MyApp) (getApplicationContext()))
						.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager
					.newKeyguardLock("com.xyzapp.charmlock.MyApp");
		}
		keyguardLock.disableKeyguard();
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A city is looked up only while none is stored; a failed lookup saves nothing, so
			// each later fix tries again.
			City city = CityShare.getCity(application);
			if(city == null){
				String cityName = location.getCity();
				loadCity(cityName);
			}
			// Coordinates are refreshed on every fix, whether or not a city was stored.
			latitude = location.getLatitude();
			longtitude = location.getLongitude();
		}
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongtitude() {
		return longtitude;
	}


	public void logMsg(String str) {
		mLocationClient.stop();
	}
	
	public void loadCity(final String cityName) {
		RequestingServer.cities(application, new RequestingServer.AsyncHttpGetDataListener() {
			
			@Override
			public void onSuccess(Object data) {
				// The city CityShare.currentCity picks by the fix's city name is saved, after
				// which onReceiveLocation stops looking one up.
				List<City> cities = (List<City>) data;
				City city = CityShare.currentCity(cityName, cities);
				CityShare.saveCity(application, city);
			}
			
			// Nothing is saved on failure.
			@Override
			public void onFailure(String content) {
				
			}
		});
	}
	
}
