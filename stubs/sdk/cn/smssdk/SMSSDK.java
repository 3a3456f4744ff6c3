package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Mob's SMS verification SDK, which cannot be had here (no SMS gateway exists).
 * getVerificationCode makes a random 4-digit code for the phone number, keeps it in memory and
 * "sends" it by logging it (tag "SMSSDK"); submitVerificationCode checks a code against the last one
 * made for that phone. Results reach the registered EventHandlers on a background thread, as the
 * real SDK delivers them. lastCode(phone) is the "SMS inbox" that a test reads.
 */
public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/** The keys are not checked: there is no service to present them to. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": verification code " + code);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent = codes.get(phone);
		if (sent != null && sent.equals(code)) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(
					sent == null ? "no verification code was sent to " + phone : "wrong verification code"));
		}
	}

	/** The last code sent to phone, or null: what the user would read in the SMS. */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	private static void report(final int event, final int result, final Object data) {
		new Thread("SMSSDK") {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}.start();
	}
}
