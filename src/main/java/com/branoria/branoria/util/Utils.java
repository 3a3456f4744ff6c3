package com.branoria.branoria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.branoria.branoria.LoginActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.db.SQLiteLockHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the screens: toasts, the expired-session exit, labels for the profile codes,
 * weather images and date texts. Dates in the server's data read as "yyyy-MM-dd HH:mm:ss".
 */
public class Utils {

	/** The toast is returned unshown; the caller calls show(). */
	public static Toast getToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/** The session expired: forget the stored user and open the login screen. */
	public static void ReLogin(Context context) {
		UserShare.clearUser(context);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The drawable of a weather code (w_value lists the codes, w_image their images); 0 if unknown.
	 * A code read back without its leading zero (1 for 01, from a TXT column) matches too.
	 */
	public static int getWeatherImage(Context context, String fa) {
		String[] values = context.getResources().getStringArray(R.array.w_value);
		TypedArray images = context.getResources().obtainTypedArray(R.array.w_image);
		int res = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(fa) || values[i].equals("0" + fa)) {
				res = images.getResourceId(i, 0);
				break;
			}
		}
		images.recycle();
		return res;
	}

	public static int getAirImage(String AQI) {
		return R.drawable.air_good;
	}

	/**
	 * The label of a "true"/"false" answer: Whether_array for married, Whether_array2 (has) for
	 * the others. Anything else gives "".
	 */
	public static String getWhether(Context context, String value, boolean has) {
		return label(context, has ? R.array.Whether_array2 : R.array.Whether_array,
				"true".equals(value) ? 0 : "false".equals(value) ? 1 : -1);
	}

	/** "10" is the first label of select_sex, "20" the second. */
	public static String getSexText(Context context, String sex) {
		return label(context, R.array.select_sex, "10".equals(sex) ? 0 : "20".equals(sex) ? 1 : -1);
	}

	public static String getAnnualIncome(Context context, String index) {
		return label(context, R.array.annual_income, toIndex(index));
	}

	public static String getChildrenAges(Context context, String index) {
		return label(context, R.array.children_ages, toIndex(index));
	}

	private static int toIndex(String index) {
		try {
			return Integer.parseInt(index.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String label(Context context, int arrayId, int index) {
		String[] labels = context.getResources().getStringArray(arrayId);
		return index >= 0 && index < labels.length ? labels[index] : "";
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** A gold amount with two decimals, "12.5" → "12.50"; empty or not a number → "0.00". */
	public static String accurate(String amount) {
		try {
			return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/** "yyyy-MM-dd". */
	public static String msTurnDate(long time) {
		return SQLiteLockHelper.getDate(time);
	}

	/** "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when it does not parse. */
	public static long dateTurnMs(String date) {
		return parse("yyyy-MM-dd HH:mm:ss", date);
	}

	/** A forecast day, "yyyyMMdd", in milliseconds. */
	public static long getDayTime(String date) {
		return parse("yyyyMMdd", date);
	}

	/** A birth date, "yyyy-MM-dd" (a time after it is ignored), in milliseconds. */
	public static long getDateFormat1(Context context, String birthDate) {
		return parse("yyyy-MM-dd", birthDate);
	}

	private static long parse(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/** Whether the time falls in this month of this year. */
	public static boolean getCurrentMonth(Context context, long time) {
		return getCurrentYear(context, time) && field(time, Calendar.MONTH) == field(System.currentTimeMillis(), Calendar.MONTH);
	}

	public static boolean getCurrentYear(Context context, long time) {
		return field(time, Calendar.YEAR) == field(System.currentTimeMillis(), Calendar.YEAR);
	}

	private static int field(long time, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(field);
	}

	/** The group title of a month of this year, e.g. "3月". */
	public static String getMonthName(long time) {
		return new SimpleDateFormat("M月").format(new Date(time));
	}

	/** The group title of an older month, e.g. "2014年3月". */
	public static String getYearMonthName(long time) {
		return new SimpleDateFormat("yyyy年M月").format(new Date(time));
	}

	/** A comment's time: "HH:mm" today, "MM-dd HH:mm" this year, else the date; unreadable text as it is. */
	public static String getTime(String createDate) {
		long time = dateTurnMs(createDate);
		if (time == 0) {
			return createDate == null ? "" : createDate;
		}
		String pattern = !getCurrentYear(null, time) ? "yyyy-MM-dd"
				: msTurnDate(time).equals(msTurnDate(System.currentTimeMillis())) ? "HH:mm" : "MM-dd HH:mm";
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Whether a service of that class name is running. */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : services) {
			if (service.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
