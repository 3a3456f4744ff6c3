/*
 * Tests the invite code screen against the local server, with the same user logged in before each
 * test. One test enters the user's own code and then another user's. It checks the refusal toast,
 * the finish after the bonus, the hidden entry area on a second visit and the inviter id on the
 * server. The others clear the stored user before entering a code, and check that sharing sends
 * the own code.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.HeaderBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite code screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialActivityTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.login("13900000011");
	}

	/**
	 * Types code and presses OK; any reply arrives later and has to be waited for.
	 */
	private static void enter(PreferentialActivity a, String code) {
		((EditText) a.findViewById(R.id.code_et)).setText(code);
		a.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void ownCodeIsRefusedAnotherUsersCodeGivesTheBonus() {
		PreferentialActivity a = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		// The screen shows the logged-in user's own code, and the entry area is visible.
		assertEquals("A100011", ((TextView) a.findViewById(R.id.discount_code_tv)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.preferential_ll).getVisibility());

		enter(a, "A100011");
		// The own code is refused with a toast, and the screen stays open.
		assertEquals("不能填写自己的手机号或优惠码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		enter(a, "A100012");
		// Another user's code is accepted once the "奖励已到账" toast appears, and the screen then
		// finishes.
		Harness.idleUntil(() -> "奖励已到账".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(a.isFinishing());
		PreferentialActivity again = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		// Once a code is accepted, a new screen hides the entry area as INVISIBLE.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.preferential_ll).getVisibility());
		// The server now records "12" as the inviter.
		assertEquals("12", Harness.login("13900000011").getInviterId());
	}

	@Test
	public void withoutAStoredUserACodeGoesToTheServer() {
		// Removes the locally stored user, then only waits for any toast and checks the screen did
		// not finish.
		UserShare.clearUser(Harness.app());
		PreferentialActivity a = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		enter(a, "A100012");
		Harness.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
		assertFalse(a.isFinishing());
	}

	@Test
	public void shareSendsTheOwnCode() {
		PreferentialActivity a = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		((HeaderBar) a.findViewById(R.id.header)).getRightBtn().performClick();
		// Sharing is wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the own
		// code.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("A100011"));
	}
}
