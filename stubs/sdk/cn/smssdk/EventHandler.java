package cn.smssdk;

/**
 * Stand-in for Mob SMSSDK's callback (see SMSSDK): callers subclass it and override afterEvent,
 * which SMSSDK calls on a background thread.
 */
public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable as data
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
