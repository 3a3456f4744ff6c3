/*
 * Stores only a user id and sk in the private "user" preferences file that UserShare also uses, so
 * saveUser and clearUser here also wipe UserShare's profile keys. getUser returns a User only when
 * an id is stored.
 */
package com.branoria.branoria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branoria.branoria.LoginActivity;
import com.branoria.branoria.bean.User;

/**
 * 保存用户数据
 */
public class UserUtil {

	private static String USER = "user";
	private static String USER_ID = "user_id";
	private static String SK = "sk";

	public static void saveUser(Context context, User user) {
		if (user != null) {
			// Clearing first drops stale keys, so an empty sk in the new User leaves no sk from
			// the previous user.
			clearUser(context);
			SharedPreferences sp = context.getSharedPreferences(USER,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			if (!TextUtils.isEmpty(user.userId)) {
				edit.putString(USER_ID, user.userId);
			}
			if (!TextUtils.isEmpty(user.sk)) {
				edit.putString(SK, user.sk);
			}

			edit.commit();
		}
	}

	public static User getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		String id = sp.getString(USER_ID, null);
		String sk = sp.getString(SK, null);
		User user = null;
		// Unlike UserShare.getUser, this checks only for null, and sk may come back null.
		if (id != null) {
			user = new User();
			user.userId = id;
			user.sk = sk;
		}
		return user;
	}

	public static void clearUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	public static boolean checkLogin(Context context) {
		getUser(context);
		return true;
	}

	public static void startLoginActivity(Context context) {
		// Starts LoginActivity without FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
}
