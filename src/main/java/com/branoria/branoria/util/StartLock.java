/*
 * Persists two flags in the private "runing" SharedPreferences file and uses one of them to keep
 * LockService alive. isRun defaults to true, so the service counts as wanted until saveRun(false)
 * is stored. isSaveLock defaults to false. getRun returns nothing: when the flag is set and
 * Utils.isServiceRunning does not find the class named in LOCK_SERVICE_PATH, it stops and then
 * starts LockService.
 */
package com.branoria.branoria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.branoria.branoria.service.LockService;

public class StartLock {
	public static final String RUNING = "runing";
	public static final String IS_RUNING = "isRuning";
	public static final String START_LOCK_SCREEN = "startLockScreen";
	/**
	 * Must equal LockService's fully qualified class name for the running check in getRun to find
	 * the service.
	 */
	public static final String LOCK_SERVICE_PATH = "com.branoria.branoria.service.LockService";
	public static final String ACTION_DOUBLE_LOCK_SCREEN = "doublelockscreen";
	
	public static void saveRun(Context context, boolean isRun){
		SharedPreferences shared = context.getSharedPreferences(RUNING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(IS_RUNING, isRun);
		editor.commit();
	}
	
	public static void saveLock(Context context, boolean startLockScreen){
		SharedPreferences shared = context.getSharedPreferences(RUNING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(START_LOCK_SCREEN, startLockScreen);
		editor.commit();
	}
	
	public static boolean isRun(Context context){
		SharedPreferences shared = context.getSharedPreferences(RUNING, Context.MODE_PRIVATE);
		// The default is true, so on a fresh install getRun will start the service.
		boolean isRun = shared.getBoolean(IS_RUNING, true);
		return isRun;
	}
	
	public static boolean isSaveLock(Context context){
		SharedPreferences shared = context.getSharedPreferences(RUNING, Context.MODE_PRIVATE);
		boolean startLockScreen = shared.getBoolean(START_LOCK_SCREEN, false);
		return startLockScreen;
	}
	
	
	public static void getRun(Context context){
		boolean isRun = isRun(context);
		if(isRun){
			// 锁屏服务未运行时重新启动
			boolean isRuning = Utils.isServiceRunning(context, LOCK_SERVICE_PATH);
			if(!isRuning){
				// The stop call has nothing to stop when the check reported the service absent, so
				// the effect is a fresh startService with a new Intent.
				context.stopService(new Intent(context, LockService.class));
				context.startService(new Intent(context, LockService.class));
			}
		}
	}
}
