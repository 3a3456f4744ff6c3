/*
 * Stores and reads a single int under the key "guide" in the private "util" SharedPreferences
 * file. saveGuide writes it synchronously with commit, and getGuide returns 0 when nothing has
 * been saved yet.
 */
package com.branoria.branoria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideUtil {
	private static String UTIL = "util";
	private static String GUIDE = "guide";

	public static void saveGuide(Context context, int guide) {
		SharedPreferences sp = context.getSharedPreferences(UTIL,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(GUIDE, guide);
		edit.commit();
	}

	public static int getGuide(Context context) {
		SharedPreferences sp = context.getSharedPreferences(UTIL,
				Context.MODE_PRIVATE);

		return sp.getInt(GUIDE, 0);

	}
}
