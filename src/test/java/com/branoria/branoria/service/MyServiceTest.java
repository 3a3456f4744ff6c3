/*
 * Runs MyService and DownloadImage against the Harness server and checks the stores they fill,
 * with native graphics so that real pictures are handled. setUp starts the server and marks
 * external storage as mounted before each test. Each test waits with Harness.idleUntil for the
 * asynchronous work rather than for a fixed delay. The first test reads its gold total from the
 * server after the upload, so it also shows that the counts and the online time reached the
 * server.
 */
package com.branoria.branoria.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.branoria.branoria.Harness;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.db.AngelBeanSQLiteHelper;
import com.branoria.branoria.db.SQLiteLockHelper;
import com.branoria.branoria.http.DownloadImage;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.SetShare;
import com.branoria.branoria.weather.WeatherShare;
import com.branoria.branoria.weather.db.AdvertisementSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** MyService fills the lock screen's stores from the server and hands back what it recorded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Harness.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static boolean adsStored(Application app, int n) {
		List<Advertisement> ads = AdvertisementSQLiteHelper.getData(app);
		// Besides the count, a first row of type -1 does not count as filled.
		return ads.size() >= n && !"-1".equals(ads.get(0).getType());
	}

	@Test
	public void fillsTheStoresAndTheCountsReachTheServer() {
		Harness.login("13900000011");
		// Ad 1 (5 gold for details, 1 for unlock): shown, details, unlock; 12 minutes on line.
		SQLiteLockHelper.addIntegration(app, "1", 0);
		SQLiteLockHelper.addIntegration(app, "1", 1);
		SQLiteLockHelper.addIntegration(app, "1", 2);
		SetShare.saveOnlineTime(app, 12);

		// A single start does everything checked below: ads, angels, weather, the count upload and
		// the online time.
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// Also waits for the online time to go back to 0, which happens once it has been sent.
		Harness.idleUntil(() -> adsStored(app, 4) && AngelBeanSQLiteHelper.getData(app).size() == 2
				&& WeatherShare.getAir(app) != null && SetShare.getOnlineTime(app) == 0, 20000);
		List<Advertisement> ads = AdvertisementSQLiteHelper.getData(app);
		assertEquals("老码头火锅新店开业", ads.get(0).getName());
		// Past the first four, the stored list holds a row of type 30 and, at index 5, a weather
		// row of type -2 that carries the report.
		assertEquals("30", ads.get(4).getType());
		assertEquals("-2", ads.get(5).getType());
		assertEquals("多云", ads.get(5).getWeather().getToDayWeather().getWeather());
		// Uploaded counts are removed from the local store.
		assertEquals(0, SQLiteLockHelper.getData(app).size());

		// 500 + 5 + 1 for the clicks + 1 for the online time.
		User gold = (User) Harness.call(l -> RequestingServer.goldCount(app, l));
		// goldCount is parsed as a double and truncated, so 507.0 reads as 507.
		assertEquals(507, Double.valueOf(gold.getGoldCount()).intValue());
	}

	@Test
	public void refusedCountsComeBack() {
		// No session: the server refuses the upload.
		SQLiteLockHelper.addIntegration(app, "1", 2);
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		List<List<UploadCount>> back = new ArrayList<List<UploadCount>>();
		// Each poll adds a snapshot, so the last element is the first non-empty read, taken once
		// the refused count is back in the store.
		Harness.idleUntil(() -> back.add(SQLiteLockHelper.getData(app)) && !back.get(back.size() - 1).isEmpty(), 10000);
		assertEquals(1, back.get(back.size() - 1).get(0).getLowerClickCount());
	}

	@Test
	public void anAdWhoseImageFailsIsLeftOutTheOthersAreSaved() {
		List<Advertisement> ads = new ArrayList<Advertisement>();
		// One path is not an image and the other is a real PNG; the id repeats the path so the
		// saved ad is easy to tell apart.
		for (String image : new String[] { "ads/none.txt", "ads/2.png" }) {
			Advertisement ad = new Advertisement();
			ad.setAdvertisementId(image);
			ad.setType("1");
			ad.setImagePath(image);
			ads.add(ad);
		}
		// Constructing it is enough to start the downloads and the save.
		new DownloadImage(app, ads);
		Harness.idleUntil(() -> adsStored(app, 1), 10000);
		List<Advertisement> stored = AdvertisementSQLiteHelper.getData(app);
		// Only the ad whose picture downloaded is saved.
		assertEquals(1, stored.size());
		assertEquals("ads/2.png", stored.get(0).getAdvertisementId());
	}
}
