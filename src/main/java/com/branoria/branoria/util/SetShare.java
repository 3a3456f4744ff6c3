/*
 * Keeps three settings in the private "set" SharedPreferences file: a boolean that saveSet
 * toggles, a yiTianshiId string and an int online time. Each save opens the file, writes one key
 * and commits synchronously. Each getter supplies a default when its key is absent: false, null or
 * 0.
 */
package com.branoria.branoria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SetShare {
	private static final String SET = "set";
	private static final String IS_MOVE_UPDATE = "isMoveUpdate";
	private static final String YI_TIANSHI_ID = "yiTianshiId";
	private static final String ONLINE_TIME = "onlineTime";
	
	/**
	 * Reads the current value through getSet before writing its negation, so each call flips it.
	 * On an empty file the first call stores true and a second call stores false.
	 */
	public static void saveSet(Context context){
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// 取反当前保存的值
		edit.putBoolean(IS_MOVE_UPDATE, !getSet(context));
		edit.commit();
	}
	
	public static void saveYiTianshiId(Context context, String yiTianshiId){
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(YI_TIANSHI_ID, yiTianshiId);
		edit.commit();
	}
	
	public static boolean getSet(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);

		return sp.getBoolean(IS_MOVE_UPDATE, false);
	}
	
	/**
	 * Returns null until saveYiTianshiId has stored a value, so callers must handle null.
	 */
	public static String getYiTianshiId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);

		return sp.getString(YI_TIANSHI_ID, null);
	}
	
	public static void saveOnlineTime(Context context, int onlineTime) {
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(ONLINE_TIME, onlineTime);
		edit.commit();
	}
	
	public static int getOnlineTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SET,
				Context.MODE_PRIVATE);

		return sp.getInt(ONLINE_TIME, 0);
	}
}
