/*
 * Keeps the signed-in user's profile in the private SharedPreferences file "user", and two
 * counters (integration and gold) in a second private file. Each static helper opens its file,
 * edits it and commits. saveUser writes a whole User, while saveSk and the modify methods
 * overwrite single fields only with non-empty values. getUser rebuilds a User only while a
 * non-empty user id is stored, and checkLogin relies on that to send a logged-out user to
 * LoginActivity. clearUser empties only the profile file, so the counters survive it; UserUtil
 * also reads, writes and clears the same "user" file.
 */
package com.branoria.branoria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.branoria.branoria.LoginActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.User;

public class UserShare {

	/**
	 * Name of the profile preferences file; UserUtil uses the same name, so clearing through
	 * either class wipes the keys of both.
	 */
	private static final String USER = "user";

	/**
	 * UserUtil stores its sk under this same key in the same file, so a value saved by one class
	 * is read by the other; the two classes use different user id keys.
	 */
	private static final String SK = "sk";

	private static final String TYPE = "type";

	private static final String USER_ID = "userId";

	private static final String HEAD_IMAGE_PATH = "headImagePath";

	private static final String NAME = "name";

	private static final String SEX = "sex";

	private static final String MOBILE = "mobile";

	private static final String INVITER_ID = "inviterId";

	private static final String IMEI = "imei";

	private static final String GOLD_COUNT = "goldCount";

	private static final String GRADE = "grade";

	private static final String BIRTH_DATE = "birthDate";

	private static final String SIGN = "sign";

	private static final String INTEREST = "interest";

	private static final String TODAY_ONLINE_TIME = "todayOnlineTime";

	private static final String VALID_ON_LINE_DAYS = "validOnlineDays";

	private static final String EMAIL = "email";

	private static final String WEIXIN = "weixin";

	private static final String MARRIED = "married";

	private static final String INCOME_OF_YEAY = "incomeOfYear";

	private static final String HAS_CHIND = "hasChild";

	private static final String AGE_OF_CHILD = "ageOfChild";

	private static final String HAS_HOUSE = "hasHouse";

	private static final String HAS_CAR = "hasCar";

	private static final String MY_CODE = "myCode";
	
	
	
	/**
	 * Separate preferences file for the counters, so clearUser leaves them in place.
	 */
	private static final String USER_INTEGRATION = "use_integrationr";

	private static final String TOATL_INTEGRATION = "total_integration";

	private static final String TOATL_GOLD = "total_gold";

	
	
	

	/**
	 * Does nothing for a null User. Every field is written as given except sk, which keeps the
	 * earlier value from saveUser or saveSk when the new one is empty. Under SharedPreferences
	 * rules a null string removes its key, and getUser then reads that field back as "".
	 */
	public static void saveUser(Context context, User data) {
		if (data != null) {
			SharedPreferences sp = context.getSharedPreferences(USER,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(USER_ID, data.getUserId());
			if (!TextUtils.isEmpty(data.getSk())) {
				edit.putString(SK, data.getSk());
			}
			edit.putString(TYPE, data.getType());
			edit.putString(HEAD_IMAGE_PATH, data.getHeadImagePath());
			edit.putString(NAME, data.getName());
			edit.putString(SEX, data.getSex());
			edit.putString(MOBILE, data.getMobile());
			edit.putString(INVITER_ID, data.getInviterId());
			edit.putString(IMEI, data.getImei());
			edit.putString(GOLD_COUNT, data.getGoldCount());
			edit.putString(BIRTH_DATE, data.getBirthDate());
			edit.putString(SIGN, data.getSign());
			edit.putString(INTEREST, data.getInterest());
			edit.putString(TODAY_ONLINE_TIME, data.getTodayOnlineTime());
			edit.putString(VALID_ON_LINE_DAYS, data.getValidOnlineDays());
			edit.putString(EMAIL,data.getEmail());
	    edit.putString(WEIXIN,data.getWeixin());
	    edit.putString(MARRIED,data.getMarried());
	    edit.putString(INCOME_OF_YEAY,data.getIncomeOfYear());
	    edit.putString(HAS_CHIND,data.getHasChild());
	    edit.putString(AGE_OF_CHILD,data.getAgeOfChild());
	    edit.putString(HAS_HOUSE,data.getHasHouse());
	    edit.putString(HAS_CAR,data.getHasCar());
	    edit.putString(MY_CODE,data.getMyCode());
			edit.putString(GRADE, data.getGrade());
			// commit writes before returning, so a getUser right after sees the new values; its
			// boolean result is not checked.
			edit.commit();
		}
	}

	public static void saveSk(Context context, String sk) {
		// A null or empty sk is ignored, so the stored one stays.
		if (!TextUtils.isEmpty(sk)) {
			SharedPreferences sp = context.getSharedPreferences(USER,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(SK, sk);
			edit.commit();
		}
	}

	public static void modifyAvater(Context context, String HeadImagePath) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// A null or empty path leaves the stored path unchanged; commit still runs but writes
		// nothing new.
		if (!TextUtils.isEmpty(HeadImagePath)) {
			edit.putString(HEAD_IMAGE_PATH, HeadImagePath);
		}
		edit.commit();
	}
	
	/**
	 * Updates the family and asset fields one by one, skipping any argument that is null or empty,
	 * so this method can change a value but never clear it. Example: married "1" with every other
	 * argument "" writes only the married key.
	 */
	public static void modifyProfile(Context context, String married,String incomeOfYear,String hasChild,String ageOfChild,String hasHouse,String hasCar) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
    if (!TextUtils.isEmpty(married)) {
      edit.putString(MARRIED, married);
    }
    if (!TextUtils.isEmpty(incomeOfYear)) {
      edit.putString(INCOME_OF_YEAY, incomeOfYear);
    }
    if (!TextUtils.isEmpty(hasChild)) {
      edit.putString(HAS_CHIND, hasChild);
    }
    if (!TextUtils.isEmpty(ageOfChild)) {
      edit.putString(AGE_OF_CHILD, ageOfChild);
    }
    if (!TextUtils.isEmpty(hasHouse)) {
      edit.putString(HAS_HOUSE, hasHouse);
    }
    if (!TextUtils.isEmpty(hasCar)) {
      edit.putString(HAS_CAR, hasCar);
    }
		edit.commit();
	}
	
	/**
	 * Same skip-empty rule for the personal fields; passing all five as empty leaves the file as
	 * it was.
	 */
	public static void modifyProfile(Context context, String name, String email, String weixin ,String birthDate ,String sex) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		System.out.println("sex="+sex);
    if (!TextUtils.isEmpty(name)) {
      edit.putString(NAME, name);
    }
    if (!TextUtils.isEmpty(email)) {
      edit.putString(EMAIL, email);
    }
    if (!TextUtils.isEmpty(weixin)) {
      edit.putString(WEIXIN, weixin);
    }
    if (!TextUtils.isEmpty(birthDate)) {
      edit.putString(BIRTH_DATE, birthDate);
    }
    if (!TextUtils.isEmpty(sex)) {
      edit.putString(SEX, sex);
    }
		edit.commit();
	}
	
	/**
	 * Stores a non-empty argument under the inviter id key, not the myCode key, which only
	 * saveUser writes.
	 */
	public static void modifymyCode (Context context,String inviterId) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (!TextUtils.isEmpty(inviterId)) {
			edit.putString(INVITER_ID, inviterId);
		}
		edit.commit();
	}
	
	/**
	 * Overwrites the integration total, unlike saveGold, which adds to its total.
	 */
	public static void saveIntegration(Context context, int total_integration) {
		SharedPreferences sp = context.getSharedPreferences(USER_INTEGRATION,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(TOATL_INTEGRATION, total_integration);
		edit.commit();
	}
	
	
	/**
	 * Adds to the stored total rather than replacing it: with 30 stored, saveGold(context, 5)
	 * stores 35, and a negative argument lowers it.
	 */
	public static void saveGold(Context context, int total_gold) {
		SharedPreferences sp = context.getSharedPreferences(USER_INTEGRATION,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(TOATL_GOLD, getGold(context)+total_gold);
		edit.commit();
	}
	
	public static int getGold(Context context){
		SharedPreferences sp = context.getSharedPreferences(USER_INTEGRATION,
				Context.MODE_PRIVATE);
		// 0 until saveGold first runs.
		int good = sp.getInt(TOATL_GOLD, 0);
		return good;
	}
	
	
	public static int getIntegration(Context context){
		SharedPreferences sp = context.getSharedPreferences(USER_INTEGRATION,
				Context.MODE_PRIVATE);
		// Also 0 until saveIntegration first runs.
		int use_integration = sp.getInt(TOATL_INTEGRATION, 0);
		return use_integration;
	}

	/**
	 * Removes every key in the profile file, including the sk and id saved through UserUtil; the
	 * counters file is not touched.
	 */
	public static void clearUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Reads every field first, then builds a User only when the stored id is non-empty; otherwise
	 * it returns null, which checkLogin treats as logged out. Missing fields other than the id
	 * come back as "" rather than null.
	 */
	public static User getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER,
				Context.MODE_PRIVATE);
		String id = sp.getString(USER_ID, null);
		String sk = sp.getString(SK, "");
		String type = sp.getString(TYPE, "");
		String headImagePath = sp.getString(HEAD_IMAGE_PATH, "");
		String name = sp.getString(NAME, "");
		String sex = sp.getString(SEX, "");
		String mobile = sp.getString(MOBILE, "");
		String inviterId = sp.getString(INVITER_ID, "");
		String imei = sp.getString(IMEI, "");
		String goldCount = sp.getString(GOLD_COUNT, "");
		String birthDate = sp.getString(BIRTH_DATE, "");
		String sign = sp.getString(SIGN, "");
		String interest = sp.getString(INTEREST, "");
		String todayOnlineTime = sp.getString(TODAY_ONLINE_TIME, "");
		String validOnlineDays = sp.getString(VALID_ON_LINE_DAYS, "");
		String email = sp.getString(EMAIL, "");
		String weixin = sp.getString(WEIXIN, "");
		String married = sp.getString(MARRIED, "");
		String incomeOfYear = sp.getString(INCOME_OF_YEAY, "");
		String hasChild = sp.getString(HAS_CHIND, "");
		String ageOfChild = sp.getString(AGE_OF_CHILD, "");
		String hasHouse = sp.getString(HAS_HOUSE, "");
		String hasCar = sp.getString(HAS_CAR, "");
		String myCode = sp.getString(MY_CODE, "");
		String grade = sp.getString(GRADE, "");
		
		User user = null;
		if (!TextUtils.isEmpty(id)) {
			user = new User();
			user.setSk(sk);
			user.setUserId(id);
			user.setType(type);
			user.setHeadImagePath(headImagePath);
			user.setName(name);
			user.setSex(sex);
			user.setMobile(mobile);
			user.setInviterId(inviterId);
			user.setImei(imei);
			user.setGoldCount(goldCount);
			user.setBirthDate(birthDate);
			user.setSign(sign);
			user.setInterest(interest);
			user.setTodayOnlineTime(todayOnlineTime);
			user.setValidOnlineDays(validOnlineDays);
			user.setEmail(email);
			user.setWeixin(weixin);
			user.setMarried(married);
			user.setIncomeOfYear(incomeOfYear);
			user.setHasChild(hasChild);
			user.setAgeOfChild(ageOfChild);
			user.setHasHouse(hasHouse);
			user.setHasCar(hasCar);
			user.setMyCode(myCode);
			user.setGrade(grade);
		}
		return user;
	}
	
	/**
	 * Returns true when a user is stored. Otherwise it shows the check_login message, starts
	 * LoginActivity and returns false, so callers should stop their own work on false.
	 */
	public static boolean checkLogin(Context context) {
		User user = getUser(context);
		if (user == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
			// as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Toast.makeText(context,
					context.getResources().getString(R.string.check_login),
					Toast.LENGTH_SHORT).show();
			context.startActivity(intent);
			return false;
		}
		return true;
	}
}
