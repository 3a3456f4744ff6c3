/*
 * Robolectric tests drive HomeActivity against a fresh server from Harness.server, with the user
 * from Harness.login already stored. The first test follows the launcher intent through
 * LoginActivity, which finishes and forwards to HomeActivity because a user is stored. It then
 * taps each bottom tab and checks which page shows and how each tab's label colour and icon
 * change. The second test checks that the isRegister extra starts PreferentialActivity only on
 * first creation, and that a 我 page refreshed after logout still opens the profile without
 * starting anything. Replies arrive on the paused main looper, so waits go through
 * Harness.idleUntil.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.fragment.More;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.UserShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Returns "" when the view is not in the hierarchy yet, so polled conditions can compare
	 * strings without a null check while a page is still being built.
	 */
	private static String text(HomeActivity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	/** The tab's label is yellow and its icon the selected one, or white and the normal one. */
	private static void assertTab(HomeActivity a, int tv, int iv, int on, boolean selected) {
		// A tab counts as selected only when its label colour equals R.color.yellow_n exactly, and
		// its icon was created from the given resource id, which the drawable's shadow records.
		int yellow = a.getResources().getColor(R.color.yellow_n);
		assertEquals(selected, ((TextView) a.findViewById(tv)).getCurrentTextColor() == yellow);
		assertEquals(selected, shadowOf(((ImageView) a.findViewById(iv)).getDrawable()).getCreatedFromResId() == on);
	}

	@Test
	public void launcherWithAStoredUserOpensHomeWhoseTabsSwitchAndTheNoticeShows() {
		Harness.server();
		final Context app = RuntimeEnvironment.getApplication();
		// The login comes before the launcher intent is built, so LoginActivity finds a stored
		// user and redirects at once.
		Harness.login("13900000011");
		// MyApp's location fix brought the city in through the server's city list.
		Harness.idleUntil(() -> CityShare.getCity(app) != null, 10000);
		assertEquals("成都市", CityShare.getCity(app).getName());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// A LoginActivity that is finishing right after setup has redirected instead of waiting
		// for input; the intent it started is replayed below to build HomeActivity.
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		final HomeActivity a = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

		// The notice comes from a server reply rather than from setup, so it is polled.
		Harness.idleUntil(() -> ShadowToast.showedToast("系统维护通知：本周六 02:00-04:00 暂停服务。"), 10000);
		assertTrue(a.findViewById(R.id.viewpager).isShown());
		assertTab(a, R.id.home_tv, R.id.home_iv, R.drawable.find_on, true);

		a.findViewById(R.id.good_rl).performClick();
		// The balance text shows the earnings page has fetched the logged-in user's data; the
		// asserts after it check that only the tapped tab is highlighted and home reverts to its
		// normal look.
		Harness.idleUntil(() -> text(a, R.id.gold_num_tv).equals("500.00 益币"), 10000);
		assertTrue(a.findViewById(R.id.gold_num_tv).isShown());
		assertFalse(a.findViewById(R.id.viewpager).isShown());
		assertTab(a, R.id.good_tv, R.id.good_iv, R.drawable.caifu_on, true);
		assertTab(a, R.id.home_tv, R.id.home_iv, R.drawable.find_on, false);

		// The tap goes to the icon rather than its row, so a click on the icon itself also
		// switches the tab.
		a.findViewById(R.id.nearby_iv).performClick();
		Harness.idleUntil(() -> text(a, R.id.join_tv).equals("当前有3个活动"), 10000);
		assertFalse(a.findViewById(R.id.gold_num_tv).isShown());
		assertTab(a, R.id.nearby_tv, R.id.nearby_iv, R.drawable.activity_on, true);
		assertTab(a, R.id.good_tv, R.id.good_iv, R.drawable.caifu_on, false);

		a.findViewById(R.id.me_rl).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
		assertTrue(a.findViewById(R.id.phone_tv).isShown());
		// Phone and name come from the user that Harness.login stored for this number.
		assertEquals("13900000011", text(a, R.id.phone_tv));
		assertEquals("小明", text(a, R.id.name_tv));
		assertFalse(a.findViewById(R.id.guidePages).isShown());

		a.findViewById(R.id.home_rl).performClick();
		Harness.idleUntil(() -> a.findViewById(R.id.viewpager).isShown(), 10000);
		assertFalse(a.findViewById(R.id.phone_tv).isShown());
		assertTab(a, R.id.home_tv, R.id.home_iv, R.drawable.find_on, true);
	}

	@Test
	public void aRecreatedHomeOpensTheInviteScreenOnceAndEachHomeSwitchesItsOwnTabs() {
		Harness.server();
		Context app = RuntimeEnvironment.getApplication();
		Harness.login("13900000011");
		// With isRegister true, the first creation starts PreferentialActivity.
		ActivityController<HomeActivity> registered = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("isRegister", true)).setup();
		assertEquals(PreferentialActivity.class.getName(), shadowOf(registered.get()).getNextStartedActivity().getComponent().getClassName());
		// recreate rebuilds the activity from its saved state; no new start afterwards means the
		// invite screen opens only once.
		HomeActivity a = registered.recreate().get();
		assertNull(shadowOf(a).getNextStartedActivity());

		// A second instance is built and dropped; the tap that follows must still switch the tabs
		// of the first instance, so the two instances must not share tab state.
		Robolectric.buildActivity(HomeActivity.class).setup(); // a second home screen
		a.findViewById(R.id.good_rl).performClick();
		Harness.idleUntil(() -> text(a, R.id.gold_num_tv).equals("500.00 益币"), 10000);
		assertTrue(a.findViewById(R.id.gold_num_tv).isShown());

		// Logged out while 我 shows: its refresh draws the header row without a user.
		a.findViewById(R.id.me_rl).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Clearing the stored user and then sending More.ACTION makes the 我 page refresh with no
		// user; the avatar header must stay shown.
		UserShare.clearUser(app);
		a.sendBroadcast(new Intent(More.ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(a.findViewById(R.id.avater_iv).isShown());
		// The header row still opens the profile, which shows the empty rows; a tap edits nothing.
		a.findViewById(R.id.btn_edit_selector).performClick();
		// The profile is built from the intent that the header's edit button started.
		PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView rows = p.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Rows 1 and 5 are tapped with no user stored; neither may start an activity.
		rows.performItemClick(null, 1, 0);
		rows.performItemClick(null, 5, 0);
		assertNull(shadowOf(p).getNextStartedActivity());
	}
}
