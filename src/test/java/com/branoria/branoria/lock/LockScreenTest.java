/*
 * Drives the lock screen under Robolectric: the service that opens it when the screen turns off,
 * the pages its pager builds from the ad, weather and angel stores, and drags of the lock icon
 * onto its targets. storeAds and drag are shared with AdDetailsTest, so both tests rely on the
 * same stored ads and touch steps. Each test fills the stores before building LockActivity, and
 * builds it again after a store changes. Show and click records land in SQLiteLockHelper, and the
 * tests read them back to see what each drop counted.
 */
package com.branoria.branoria.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.DirectionalViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.MyApp;
import com.branoria.branoria.R;
import com.branoria.branoria.SetActivity;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.angle.YiAngleActivity;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.db.AngelBeanSQLiteHelper;
import com.branoria.branoria.db.SQLiteLockHelper;
import com.branoria.branoria.service.LockService;
import com.branoria.branoria.util.SetShare;
import com.branoria.branoria.util.StartLock;
import com.branoria.branoria.weather.WeatherShare;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;
import com.branoria.branoria.weather.db.AdvertisementSQLiteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The screen turns off → the lock screen, its pages, and the drag onto a target. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Two stored ads, as MyService leaves them: each with its downloaded picture. */
	static void storeAds(Application app) throws Exception {
		List<Advertisement> ads = new ArrayList<Advertisement>();
		for (int id = 1; id <= 2; id++) {
			// Each ad gets a real 8 by 8 PNG in the app's files directory, so the page can decode
			// it into a BitmapDrawable.
			File png = new File(app.getFilesDir(), "ad" + id + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Advertisement ad = new Advertisement();
			ad.setAdvertisementId(String.valueOf(id));
			ad.setType("1");
			ad.setName("ad " + id);
			// The content holds one relative and one absolute image source; AdDetailsTest checks
			// that only the relative one is rewritten against the server.
			ad.setContent("<p>ad " + id + "</p><img src=\"ads/" + id + ".png\"/><img src=\"http://a.example/x.png\"/>");
			// These awards show on the lock screen as +5 and +1.
			ad.setHighAwardGold(5);
			ad.setLowerAwardGold(1);
			ad.setPath(png.getPath());
			ads.add(ad);
		}
		AdvertisementSQLiteHelper.saveData(app, ads);
	}

	/**
	 * Advances the main looper by 50 ms, so posted work runs before the next step.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Drags the lock icon over each target in turn (they show on the touch), then lets go on the last. */
	static void drag(LockActivity activity, int... targets) {
		View lock = activity.findViewById(R.id.lock_iv);
		// Touches begin one pixel inside the icon's top-left corner, so the down event lands on
		// the icon.
		float x = lock.getLeft() + 1, y = lock.getTop() + 1;
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		for (int id : targets) {
			View target = activity.findViewById(id);
			// The pointer shifts by the distance between the target and the icon as it is placed
			// right now.
			x += target.getLeft() - lock.getLeft();
			y += target.getTop() - lock.getTop();
			// The icon follows a move once laid out; the next move finds it over the target.
			for (int i = 0; i < 2; i++) {
				lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
				idle();
			}
		}
		// The up event reuses the last position, so the drop lands on the last target listed.
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void screenOffOpensTheLockScreenUntilSwitchedOff() {
		// MyApp starts the service (StartLock.getRun).
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LockService.class.getName(), started.getComponent().getClassName());
		// Runs the service with no flags and start id 1, so it is live for the screen broadcasts
		// below.
		ServiceController<LockService> service = Robolectric.buildService(LockService.class, started).create()
				.startCommand(0, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// Under Robolectric this advances the fake clock by 150 seconds without waiting; it is the
		// time counted between screen-on and screen-off.
		SystemClock.sleep(150000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		// The service starts the activity from outside any activity, which Android requires
		// NEW_TASK for.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The screen was on for 2.5 minutes: 2 go to the online time, the rest waits.
		assertEquals(2, SetShare.getOnlineTime(app));

		// One lock screen at a time.
		ActivityController<LockActivity> shown = Robolectric.buildActivity(LockActivity.class, lock).setup();
		// shown is set up and alive, so this second screen-off must start nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Tearing the lock screen down means the later screen-offs test the settings switch, not
		// the one-at-a-time guard.
		shown.pause().stop().destroy();

		// Switched off in the settings (row 0): the service stops (as the system does on
		// stopService), and stays off at the next start.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		idle();
		((ListView) set.findViewById(R.id.listView)).getChildAt(0).performClick();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Robolectric only records the stop request, so the test destroys the service itself.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// getRun is the call MyApp makes at start; it must read the saved switch and start no
		// service.
		StartLock.getRun(app);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pagesShowTheStoredAdsThenTheDefaults() throws Exception {
		storeAds(app);
		LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.viewpager);
		// Two stored ads give exactly two pages; the default pages appear only when no ads are
		// stored.
		assertEquals(2, pager.getAdapter().getCount());
		// MyApp turns the first page shown: the second ad, with its picture and awards.
		assertEquals(1, pager.getCurrentItem());
		// The stored PNG decodes into a BitmapDrawable, not a default resource image.
		assertTrue(((ImageView) page(pager)).getDrawable() instanceof BitmapDrawable);
		assertEquals("+5", ((TextView) activity.findViewById(R.id.download_num_tv)).getText().toString());
		assertEquals("+1", ((TextView) activity.findViewById(R.id.unlock_num_tv)).getText().toString());
		// Finished so the next build is a fresh lock screen that reads the changed stores.
		activity.finish();

		// No ads stored, but a weather report (and no city saved).
		AdvertisementSQLiteHelper.saveData(app, new ArrayList<Advertisement>());
		ToDayWeather today = new ToDayWeather();
		today.setWeather("晴");
		Air air = new Air();
		air.setAQI("40");
		air.setQuality("优");
		air.setDate("2015-06-01");
		// The report holds an empty RealTimeWeather; only today's weather and the air values are
		// filled in.
		WeatherShare.saveData(app, new RealTimeWeather(), today, air);
		activity = Robolectric.buildActivity(LockActivity.class).setup().get();
		pager = (DirectionalViewPager) activity.findViewById(R.id.viewpager);
		// Five pages, with the pager starting on index 2, which shows default_3.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.default_3, shadowOf(((ImageView) page(pager)).getDrawable()).getCreatedFromResId());
		// The weather comes next.
		pager.setCurrentItem(3, false);
		idle();
		assertEquals("晴", ((TextView) page(pager).findViewById(R.id.weather_tv)).getText().toString());
		pager.setCurrentItem(2, false);
		// A default page offers no details and no awards.
		View lock = activity.findViewById(R.id.lock_iv);
		// Only a down event is sent, because the targets appear on touch; their visibility can be
		// checked without any drop.
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lock.getLeft() + 1, lock.getTop() + 1, 0));
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_iv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.left_iv).getVisibility());
		// On a default page the unlock award text is empty, not +0.
		assertEquals("", ((TextView) activity.findViewById(R.id.unlock_num_tv)).getText().toString());
	}

	/** The page the pager shows. */
	static View page(DirectionalViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are stacked at multiples of the pager's height, so the page shown is the child
			// whose top equals currentItem times height; for example, item 3 in an 800 px pager
			// has its top at 2400.
			if (pager.getChildAt(i).getTop() == pager.getCurrentItem() * pager.getHeight()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when the current item's page is not laid out, for example when idle() was
		// skipped after setCurrentItem.
		throw new AssertionError("no page shown");
	}

	@Test
	public void dragOntoUnlockLeavesAndCountsTheShowAndTheUnlock() throws Exception {
		storeAds(app);
		LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
		// isLock is already set once the activity has been set up.
		assertTrue(MyApp.getApplication().isLock());
		ImageView msg = (ImageView) activity.findViewById(R.id.msg_iv);
		// Crossing msg_iv first shows that a target the icon only passes over is not opened.
		drag(activity, R.id.msg_iv, R.id.unlock_iv);
		// Passing over SMS lit it; leaving it dims it again.
		assertEquals(R.drawable.msg_icon, shadowOf(msg.getDrawable()).getCreatedFromResId());
		assertTrue(activity.isFinishing());
		// Unlock opens nothing, unlike the other targets.
		assertNull(shadowOf(activity).getNextStartedActivity());

		List<UploadCount> counts = SQLiteLockHelper.getData(app);
		assertEquals(1, counts.size());
		// Exactly one record, for ad 2: one show from opening, one lower click from the unlock,
		// and no high click because details was never hit.
		assertEquals("2", counts.get(0).getAdvertisementId());
		assertEquals(1, counts.get(0).getShowCounts());
		assertEquals(1, counts.get(0).getLowerClickCount());
		assertEquals(0, counts.get(0).getHighClickCount());
	}

	@Test
	public void theOtherTargetsOpenTheSystemApps() throws Exception {
		int[] targets = { R.id.msg_iv, R.id.call_iv, R.id.camera_iv };
		// Targets and expected actions pair by index; the camera is opened by its action string.
		String[] actions = { Intent.ACTION_MAIN, Intent.ACTION_DIAL, "android.media.action.STILL_IMAGE_CAMERA" };
		for (int i = 0; i < targets.length; i++) {
			// Each target gets a fresh lock screen, because every drop finishes the activity.
			LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
			drag(activity, targets[i]);
			assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
			assertTrue(activity.isFinishing());
		}
		// No ads were stored in this test, so these drops record nothing.
		assertTrue(SQLiteLockHelper.getData(app).isEmpty());
	}

	@Test
	public void tappingTheAngelPageOpensTheContest() {
		List<AngelBean> angels = new ArrayList<AngelBean>();
		for (int id = 1; id <= 2; id++) {
			AngelBean angel = new AngelBean();
			angel.angelId = id;
			angel.name = "angel " + id;
			angel.serialNumber = id;
			angels.add(angel);
		}
		// Two angels are saved, and no ads or weather are stored.
		AngelBeanSQLiteHelper.saveData(app, angels);
		LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.viewpager);
		// The four defaults, then the vote page.
		pager.setCurrentItem(4, false);
		idle();
		View page = page(pager);
		assertEquals("angel 1", ((TextView) page.findViewById(R.id.name_l_tv)).getText().toString());
		assertEquals("2号", ((TextView) page.findViewById(R.id.num_tv)).getText().toString());
		// A click anywhere on the vote page opens YiAngleActivity.
		page.performClick();
		assertEquals(YiAngleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
