/*
 * Drives the account screens through Robolectric and checks the results against the server. Each
 * test builds an activity, types into its fields and clicks. It then checks the toasts, whether
 * the screen finishes, which activity it started, and what a later login reports. Replies from the
 * server are awaited with Harness.idleUntil. Checks the screens make on their own are asserted
 * right after the click. Logging in through RequestingServer.login shows the password the server
 * holds, not only what a screen displayed.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.bean.City;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.service.LockService;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.SetShare;
import com.branoria.branoria.util.StartLock;
import com.branoria.branoria.util.UserShare;

import cn.smssdk.SMSSDK;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password reset, change password, settings and log out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application context shared by every helper; it builds the intents and resolves the string
	 * resources that toasts are compared with.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Harness.server();
		// SMS handlers are static: drop those of earlier tests' screens.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before any
	 * findViewById or click.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Compares with app.getString(res) so the text matches what the activity resolved. A matching
	 * toast shown before the call also ends the wait at once.
	 */
	private void toastIs(int res) {
		Harness.idleUntil(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static String started(Activity a) {
		// getNextStartedActivity pops the intent, so a second call sees only launches made after
		// the first; with none it returns null.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Logs in through the app's own call: null when it worked, else the server's message. */
	private String login(String phone, String password) {
		// request wraps the callback-style call; its failure field holds the server's message, and
		// stays null when login succeeded.
		return Harness.request(l -> RequestingServer.login(app, phone, password, l)).failure;
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		FogetPasswordActivity a = open(FogetPasswordActivity.class,
				new Intent(app, FogetPasswordActivity.class).putExtra("phone", "13900000012"));
		// Asking for a code shows the sent toast and disables the button.
		a.findViewById(R.id.yanzhengma_btn).performClick();
		toastIs(R.string.get_code_send);
		assertFalse(a.findViewById(R.id.yanzhengma_btn).isEnabled());
		// SMSSDK.lastCode gives the code produced for this number, so the typed code is the one
		// the screen will verify.
		type(a, R.id.yanzhengma_et, SMSSDK.lastCode("13900000012"));
		type(a, R.id.newpassword_et, "fresh99");
		type(a, R.id.repassword_et, "fresh99");
		a.findViewById(R.id.reset_btn).performClick();
		toastIs(R.string.resetSuccess);
		// A successful reset finishes the screen and starts LoginActivity.
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(a));

		// The old password 123456 is now refused with the server's message and the new one works.
		assertEquals("密码错误", login("13900000012", "123456"));
		assertNull(login("13900000012", "fresh99"));
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		// The change form acts on the logged-in user, so a login comes first.
		assertNull(login("13900000013", "123456"));
		ChangePasswordActivity a = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
		type(a, R.id.old_password_et, "654321");
		type(a, R.id.new_password_et, "abcd");
		type(a, R.id.confirm_password_et, "abcd");
		a.findViewById(R.id.ok_btn).performClick();
		// A wrong old password is refused by the server with its own literal message, not a
		// resource string, and the form stays open for a retry.
		Harness.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(a.isFinishing());

		// Only the old password is retyped; the new and confirm fields still hold abcd from the
		// first attempt.
		type(a, R.id.old_password_et, "123456");
		a.findViewById(R.id.ok_btn).performClick();
		toastIs(R.string.modify_success);
		assertTrue(a.isFinishing());
		assertEquals("密码错误", login("13900000013", "123456"));
		assertNull(login("13900000013", "abcd"));
	}

	/** The local checks answer before any request; the first failing one shows. */
	@Test
	public void passwordFormsRefuseBadInput() {
		// Each click changes one field, so the next check in order is the first to fail: empty new
		// password, then abc as too short, then a confirm that differs.
		ChangePasswordActivity c = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
		type(c, R.id.old_password_et, "123456");
		c.findViewById(R.id.ok_btn).performClick();
		// Asserted with no idling, which only holds if the check runs within the click.
		assertEquals(app.getString(R.string.please_enter_new_password), ShadowToast.getTextOfLatestToast());
		type(c, R.id.new_password_et, "abc");
		c.findViewById(R.id.ok_btn).performClick();
		assertEquals(app.getString(R.string.please_enter_password_error), ShadowToast.getTextOfLatestToast());
		type(c, R.id.new_password_et, "abcd");
		type(c, R.id.confirm_password_et, "abce");
		c.findViewById(R.id.ok_btn).performClick();
		assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());

		// No phone extra here, so the number is typed into username_et. An empty repeat field is
		// reported before the mismatch.
		FogetPasswordActivity f = open(FogetPasswordActivity.class, new Intent(app, FogetPasswordActivity.class));
		type(f, R.id.username_et, "13900000012");
		type(f, R.id.yanzhengma_et, "1234");
		type(f, R.id.newpassword_et, "fresh99");
		f.findViewById(R.id.reset_btn).performClick();
		assertEquals(app.getString(R.string.please_enter_repassword), ShadowToast.getTextOfLatestToast());
		type(f, R.id.repassword_et, "fresh98");
		f.findViewById(R.id.reset_btn).performClick();
		assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClosesEveryScreenAndOpensLogin() {
		assertNull(login("13900000011", "123456"));
		SetActivity set = open(SetActivity.class, new Intent(app, SetActivity.class));
		ChangePasswordActivity other = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
		// Both SetActivity and a ChangePasswordActivity are open, and both must finish, so logging
		// out closes more than its own screen.
		set.findViewById(R.id.exit_login_btn).performClick();
		// Runs the work the click queued on the main looper before the stored user and the other
		// screen are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UserShare.getUser(app));
		assertTrue(set.isFinishing());
		assertTrue(other.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(set));

		// the profile's last row does the same
		assertNull(login("13900000011", "123456"));
		set = open(SetActivity.class, new Intent(app, SetActivity.class));
		PersonalActivity profile = open(PersonalActivity.class, new Intent(app, PersonalActivity.class));
		((ListView) profile.findViewById(R.id.listView)).performItemClick(null, 8, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UserShare.getUser(app));
		assertTrue(set.isFinishing());
		assertTrue(profile.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(profile));
	}

	/** The row as drawn after the next frame. */
	private static View row(ListView list, int position) {
		// Idling 50 ms lets the list lay out its rows after a data change. getChildAt counts
		// visible children, which match positions while the list is unscrolled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.getChildAt(position);
	}

	private static int switchImage(ListView list, int position) {
		ImageView on = (ImageView) row(list, position).findViewById(R.id.on_iv);
		// The switch state is read from the resource the drawable was created from, R.drawable.on
		// or R.drawable.off.
		return shadowOf(on.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsRows() {
		// Clears earlier started services so the started and stopped service checks below see only
		// this test's ones.
		shadowOf(app).clearStartedServices();
		SetActivity a = open(SetActivity.class, new Intent(app, SetActivity.class));
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(7, list.getCount());

		// row 0: the lock screen, on until turned off
		assertEquals(R.drawable.on, switchImage(list, 0));
		// The first click turns the lock off, stops LockService and redraws the switch as off; the
		// second click starts the service again.
		row(list, 0).performClick();
		assertFalse(StartLock.isRun(app));
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.off, switchImage(list, 0));
		row(list, 0).performClick();
		assertTrue(StartLock.isRun(app));
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// row 2: automatic caching
		row(list, 2).performClick();
		// One click turns caching on, so it starts off.
		assertTrue(SetShare.getSet(app));
		assertEquals(R.drawable.on, switchImage(list, 2));

		// row 1: the city picker, then the chosen city shows
		list.performItemClick(row(list, 1), 1, 0);
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
		City chosen = new City();
		chosen.setCityId(2);
		chosen.setName("北京市");
		CityShare.saveCity(app, chosen);
		shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent());
		assertEquals("北京市", ((TextView) row(list, 1).findViewById(R.id.city_tv)).getText().toString());

		// Row 3 opens ChangePasswordActivity; row 4 starts no activity.
		list.performItemClick(row(list, 3), 3, 0);
		assertEquals(ChangePasswordActivity.class.getName(), started(a));
		list.performItemClick(row(list, 4), 4, 0);
		assertNull(started(a));
	}
}
