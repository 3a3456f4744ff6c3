/*
 * Robolectric tests of LoginActivity's form. A wrong password shows the server's error and stores
 * nothing, while the right one stores the user and starts HomeActivity. Empty fields are refused
 * with a toast, and the forgot-password and sign-up buttons start their screens.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.branoria.branoria.util.UserShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The fresh test application has no stored user, so setup shows the form instead of
	 * redirecting.
	 */
	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.username_et)).setText(phone);
		((EditText) a.findViewById(R.id.password_et)).setText(password);
	}

	@Test
	public void wrongThenRightPasswordLandsOnHome() {
		Harness.server();
		final LoginActivity a = open();
		type(a, "13900000011", "654321");
		a.findViewById(R.id.login_btn).performClick();
		Harness.idleUntil(() -> ShadowToast.showedToast("密码错误"), 10000);
		// A refused login leaves no user stored and starts no screen.
		assertNull(UserShare.getUser(a));
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, "13900000011", "123456");
		a.findViewById(R.id.login_btn).performClick();
		Harness.idleUntil(() -> a.isFinishing(), 10000);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小明", UserShare.getUser(a).getName());
	}

	@Test
	public void emptyFieldsAreRefusedAndTheOtherButtonsLeadOn() {
		// This test starts no server; both refusals are read from the latest toast right after the
		// click, without waiting.
		LoginActivity a = open();
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(a.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());
		type(a, "13900000011", "");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(a.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing() && shadowOf(a).getNextStartedActivity() == null);

		a.findViewById(R.id.foget_btn).performClick();
		Intent foget = shadowOf(a).getNextStartedActivity();
		assertEquals(FogetPasswordActivity.class.getName(), foget.getComponent().getClassName());
		// The forgot-password screen gets the typed phone as its "phone" extra.
		assertEquals("13900000011", foget.getStringExtra("phone"));
		a.findViewById(R.id.sign_up_btn).performClick();
		assertEquals(SignUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
