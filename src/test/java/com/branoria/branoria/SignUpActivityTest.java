/*
 * Walks registration through LoginActivity and SignUpActivity against the local server, reading
 * the sent code back with SMSSDK.lastCode. A wrong code is refused and keeps the screen open. The
 * right code finishes it, stores the new user, closes the login screen and starts HomeActivity
 * with isRegister, which goes on to PreferentialActivity.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.branoria.branoria.util.UserShare;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void type(SignUpActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls up to 10 seconds until the latest toast equals the string resource res.
	 */
	private void toastIs(int res) {
		Harness.idleUntil(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void registerWithWrongThenRightCodeLandsOnHome() {
		Harness.server();
		// Starts from no SMSSDK event handlers before the two activities are built.
		SMSSDK.unregisterAllEventHandler();
		// The login screen is built first so the test can check that registering finishes it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
				.setup().get();
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, new Intent(app, SignUpActivity.class))
				.setup().get();
		type(a, R.id.username_et, "13711112222");
		type(a, R.id.password_et, "pw1234");
		type(a, R.id.nick_et, "阿新");
		a.findViewById(R.id.send_verify_btn).performClick();
		toastIs(R.string.get_code_send);
		String code = SMSSDK.lastCode("13711112222");

		// Picks a code sure to differ from the sent one: "1111" when the sent code is "0000", else
		// "0000".
		type(a, R.id.send_verify_et, code.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.sign_up_btn).performClick();
		toastIs(R.string.get_code_fail);
		assertFalse(a.isFinishing());

		type(a, R.id.send_verify_et, code);
		a.findViewById(R.id.sign_up_btn).performClick();
		// Registration completes after a server reply, so the test waits for the finish and then
		// reads the toast.
		Harness.idleUntil(a::isFinishing, 10000);
		assertEquals(app.getString(R.string.registrationSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("阿新", UserShare.getUser(app).getName());
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isRegister", false));
		assertTrue(login.isFinishing());

		// Building HomeActivity from the returned intent shows that isRegister leads straight on
		// to PreferentialActivity.
		HomeActivity landed = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals(PreferentialActivity.class.getName(),
				shadowOf(landed).getNextStartedActivity().getComponent().getClassName());
	}
}
