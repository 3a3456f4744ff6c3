/*
 * Robolectric tests open MainActivity, HomeActivityBack, SignUpActivity2, SelectCityActivity, both
 * weather screens, DrinkDetailsActivity and UploadAngelActivity from plain intents. Each is
 * checked to react to taps and to the server's seed data. The first two tests start a fresh server
 * and log in, so screens that read the stored user or request data have something to show. The
 * upload test answers the photo pick and crop intents itself, writing small PNG files at the paths
 * they use, then sends the upload and counts its replies.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.bean.CityArray;
import com.branoria.branoria.http.DownloadImage;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.weather.WeatherShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The older copies of screens open from their intents and run. */
@RunWith(RobolectricTestRunner.class)
public class OlderCopiesTest {

	/**
	 * JUnit builds a new instance for each test, so this field holds that test's application.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private <T extends Activity> T open(Class<T> c, Intent extras) {
		// setClass retargets the given intent and keeps its extras, so callers pass only extras.
		return Robolectric.buildActivity(c, extras.setClass(app, c)).setup().get();
	}

	private static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Checks for null because not every screen has every id.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void assertBackgrounds(MainActivity a, int earnings, int exchange, int more) {
		// Compares the resource id each button's background was created from.
		assertEquals(earnings, shadowOf(a.findViewById(R.id.earnings_btn).getBackground()).getCreatedFromResId());
		assertEquals(exchange, shadowOf(a.findViewById(R.id.duihuan_btn).getBackground()).getCreatedFromResId());
		assertEquals(more, shadowOf(a.findViewById(R.id.gengduo_btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void mainActivitysThreeButtonsSwitchTheirFragments() {
		Harness.server();
		Harness.login("13900000011");
		final MainActivity a = open(MainActivity.class, new Intent());
		// The balance and a dialog both show after start-up replies, so each is polled.
		Harness.idleUntil(() -> text(a, R.id.gold_num_tv).equals("500.00 益币"), 10000);
		Harness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

		a.findViewById(R.id.duihuan_btn).performClick();
		Harness.idleUntil(() -> shown(a, R.id.viewpager), 10000);
		assertFalse(a.findViewById(R.id.gold_num_tv).isShown());
		// After the exchange tap only the exchange button uses its "on" background.
		assertBackgrounds(a, R.drawable.shouyi, R.drawable.change_on, R.drawable.gengduo);

		a.findViewById(R.id.gengduo_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(a.findViewById(R.id.phone_tv).isShown());
		assertEquals("小明", text(a, R.id.name_tv));
		assertFalse(a.findViewById(R.id.viewpager).isShown());
		assertBackgrounds(a, R.drawable.shouyi, R.drawable.change_off, R.drawable.gengduo2);

		a.findViewById(R.id.earnings_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.gold_num_tv).isShown());
		assertFalse(a.findViewById(R.id.phone_tv).isShown());
		assertBackgrounds(a, R.drawable.shouyi2, R.drawable.change_off, R.drawable.gengduo);
	}

	@Test
	public void eachOlderCopyOpensFromItsIntent() {
		Harness.server();
		Harness.login("13900000011");
		final HomeActivityBack back = open(HomeActivityBack.class, new Intent());
		Harness.idleUntil(() -> shown(back, R.id.viewpager), 10000);
		assertEquals("首页", text(back, R.id.home_tv));
		back.findViewById(R.id.nearby_rl).performClick();
		// The nearby page reports the seeded 3 activities.
		Harness.idleUntil(() -> text(back, R.id.join_tv).equals("当前有3个活动"), 10000);
		assertFalse(back.findViewById(R.id.viewpager).isShown());

		SignUpActivity2 sign = open(SignUpActivity2.class, new Intent());
		type(sign, R.id.username_et, "13900000099");
		type(sign, R.id.password_et, "123456");
		type(sign, R.id.confirm_password_et, "654321");
		sign.findViewById(R.id.sign_up_btn).performClick();
		// A mismatched confirmation is refused first; once it matches, an email without "@" is
		// refused next.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.confirm_password_et, "123456");
		type(sign, R.id.email_et, "no-at-sign");
		sign.findViewById(R.id.sign_up_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

		// The cityId extra 2 sets the title; tapping button 10 finishes with cityId 9 as the
		// result.
		SelectCityActivity city = open(SelectCityActivity.class, new Intent().putExtra("cityId", 2));
		assertEquals("当前城市：上海", text(city, R.id.title_tv));
		assertEquals("南京", text(city, R.id.btn_city_10));
		city.findViewById(R.id.btn_city_10).performClick();
		assertTrue(city.isFinishing());
		assertEquals(9, shadowOf(city).getResultIntent().getIntExtra("cityId", -1));

		// The listener is null; the reply is polled through WeatherShare.getAir before the weather
		// screens open.
		RequestingServer.weatherInfo(app, null);
		Harness.idleUntil(() -> WeatherShare.getAir(app) != null, 10000);
		WeatherActivity weather = open(WeatherActivity.class, new Intent());
		assertEquals("多云", text(weather, R.id.weather_tv));
		assertEquals("今天", text(weather, R.id.today_tv));
		assertEquals("晴", text(weather, R.id.tomorrow_weather_tv));
		assertEquals("19℃~25℃", text(weather, R.id.acquired_temperature_tv));
		// The air line is the index and the grade, separated by four spaces.
		assertEquals("65    良", text(weather, R.id.air_tv));
		int[] days = { R.id.today_weather_iv, R.id.tomorrow_weather_iv, R.id.acquired_weather_iv };
		int[] icons = { R.drawable.w_01, R.drawable.w_00, R.drawable.w_07 }; // the seeded codes 01, 00, 07
		for (int i = 0; i < 3; i++) {
			assertEquals(icons[i], shadowOf(((ImageView) weather.findViewById(days[i])).getDrawable()).getCreatedFromResId());
		}
		WeatherActivity2 weather2 = open(WeatherActivity2.class, new Intent());
		assertTrue(text(weather2, R.id.city_tv).startsWith("成都（"));
		assertEquals("风向：东北风", text(weather2, R.id.current_wind_direction_tv));
		assertEquals("天气：小雨", text(weather2, R.id.acquired_weather_tv));

		CityArray item = new CityArray();
		item.setImage2(R.drawable.air_good);
		DrinkDetailsActivity drink = open(DrinkDetailsActivity.class, new Intent().putExtra("data", item).putExtra("type", 1));
		assertEquals("立即购买", text(drink, R.id.btn_buy));
		// The buy tap toasts 余额不足 instead of completing.
		drink.findViewById(R.id.btn_buy).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadAngelSendsTheCroppedPhotoWithNameAndIntro() throws Exception {
		// Mounted storage lets the screen treat external storage as available for its picture
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.server();
		UploadAngelActivity a = open(UploadAngelActivity.class, new Intent());
		// With no photo chosen, the OK tap is refused.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_select_photo).performClick();
		// Item 1 of the source dialog starts an ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.fromFile(png(DownloadImage.getDirectory() + "/picked.png"));
		// The pick is answered with a PNG the test wrote; the screen then starts a crop on that
		// same uri.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(picture, crop.getData());
		// A PNG is written at the crop's EXTRA_OUTPUT path before answering, so the screen has a
		// cropped file to show and upload.
		String cropped = png(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getPath();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) a.findViewById(R.id.iv)).getDrawable());

		type(a, R.id.et_name, "小明");
		type(a, R.id.et_brief_introduction, "爱笑");
		a.findViewById(R.id.btn_ok).performClick();
		Harness.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(a.isFinishing());

		// A one-element array lets the anonymous listener count, since it can only capture
		// effectively final locals.
		int[] answers = new int[1]; // an upload's reply answers its listener once
		RequestingServer.upload(a, "小红", "爱唱", cropped, new RequestingServer.AsyncHttpGetDataListener() {
			public void onSuccess(Object obj) {
				answers[0]++;
			}

			public void onFailure(String content) {
				answers[0]++;
			}
		});
		Harness.idleUntil(() -> answers[0] > 0, 10000);
		// Once any answer has come, the count must be exactly 1.
		assertEquals(1, answers[0]);
	}

	private static File png(String path) throws Exception {
		File f = new File(path);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes a 30×40 ARGB bitmap as PNG; PNG is lossless, so the quality of 100 has no
			// effect.
			Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
