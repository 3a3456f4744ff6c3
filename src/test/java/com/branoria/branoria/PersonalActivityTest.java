/*
 * Drives the profile screens under Robolectric against the local server from Harness.server(). It
 * covers editing the nickname, sex and birth date on PersonalActivity, the length limit in
 * ModifyInformationActivity, household choices on PersonalMoreActivity, and replacing the avatar
 * from the gallery or the camera. Each test builds its activities itself and passes results
 * between them with receiveResult. It then checks three places: the User kept by UserShare, the
 * user a fresh login returns, and the "More.Refresh" broadcast. The helpers read shared state from
 * the application's shadow, such as its latest popup and its broadcast list, so they must be
 * called in the order the screens open.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.DownloadImage;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.HeaderBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile and household profile, and the avatar: from the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalActivityTest {
	/**
	 * The Robolectric application, whose shadow records the popup windows and broadcast intents
	 * that pick and refreshSent read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Order matters: the server comes up before the login that talks to it. External storage
		// is marked mounted so the avatar tests can write PNGs under DownloadImage.getDirectory()
		// and the camera file.
		Harness.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.login("13900000011");
	}

	/**
	 * performItemClick passes a null view and id 0, so only the position reaches the list's item
	 * listener.
	 */
	private static void clickRow(Activity a, int position) {
		ListView list = a.findViewById(R.id.listView);
		list.performItemClick(null, position, 0);
	}

	/** Turns the wheel of the open Select popup to index and presses its submit button. */
	private void pick(int index) {
		// Takes the most recent popup the application opened, so it must run right after the row
		// click that shows the Select popup.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((NumberPicker) popup.getContentView().findViewById(R.id.job_experience_wv)).setValue(index);
		popup.getContentView().findViewById(R.id.submit).performClick();
	}

	/**
	 * Taps the header's right button and polls for up to 10 seconds until the latest toast reads
	 * "修改成功", since the save reply comes back later.
	 */
	private static void save(Activity a) {
		((HeaderBar) a.findViewById(R.id.header)).getRightBtn().performClick();
		Harness.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * True once any broadcast with action "More.Refresh" has been sent in this test's application.
	 */
	private boolean refreshSent() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("More.Refresh".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void changeNicknameAndSexIsSavedAndAnnounced() {
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// Row 1 starts the editor with the current nickname in its "content" extra.
		clickRow(a, 1);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("小明", edit.getStringExtra("content"));
		// The editor is built from the very intent the profile started, so its extras are the ones
		// the profile passed.
		ModifyInformationActivity m = Robolectric.buildActivity(ModifyInformationActivity.class, edit).setup().get();
		((EditText) m.findViewById(R.id.content_et)).setText("大明");
		((HeaderBar) m.findViewById(R.id.header)).getRightBtn().performClick();
		// Saving finishes the editor, and its result is then handed to the profile by hand with
		// the same intent as the request.
		assertTrue(m.isFinishing());
		shadowOf(a).receiveResult(edit, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());

		clickRow(a, 3);
		// Row 3 opens the Select popup; index 1 ends up as sex code "20", which the list shows as
		// "女".
		pick(1);
		clickRow(a, 4);
		// Row 4 shows a date dialog. DatePicker months start at 0, so month 1 is February and the
		// server keeps "1991-02-03".
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1991, 1, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog click before saving, so the chosen date is in place.
		shadowOf(Looper.getMainLooper()).idle();
		save(a);

		User stored = UserShare.getUser(app);
		assertEquals("大明", stored.getName());
		assertEquals("20", stored.getSex());
		assertTrue(refreshSent());
		ListView list = a.findViewById(R.id.listView);
		// Builds row 3 afresh from the adapter to read the sex label the list shows after the
		// save.
		TextView sexValue = list.getAdapter().getView(3, null, list).findViewById(R.id.value_tv);
		assertEquals("女", sexValue.getText().toString());
		// Logging in again returns the user as the server holds it, so these checks prove the
		// change left the device.
		User onServer = Harness.login("13900000011");
		assertEquals("大明", onServer.getName());
		assertEquals("20", onServer.getSex());
		assertEquals("1991-02-03", onServer.getBirthDate());
	}

	@Test
	public void nicknameLongerThanTheLimitIsRefused() {
		// Starts the editor on its own with a limit of 10 through the "length" extra; the
		// 31-character text exceeds it.
		Intent edit = new Intent(app, ModifyInformationActivity.class).putExtra("title", "昵称").putExtra("length", 10);
		ModifyInformationActivity m = Robolectric.buildActivity(ModifyInformationActivity.class, edit).setup().get();
		((EditText) m.findViewById(R.id.content_et)).setText("abcdefghijklmnopqrstuvwxyz01234");
		((HeaderBar) m.findViewById(R.id.header)).getRightBtn().performClick();
		assertEquals("最多10个字", ShadowToast.getTextOfLatestToast());
		// A refused save keeps the editor open.
		assertFalse(m.isFinishing());
	}

	@Test
	public void householdFieldsAreStored() {
		PersonalMoreActivity a = Robolectric.buildActivity(PersonalMoreActivity.class).setup().get();
		// Rows 1, 2 and 6 each open the Select popup; picks 0, 3 and 1 come back from the server
		// as "true", "3" and "false".
		clickRow(a, 1);
		pick(0);
		clickRow(a, 2);
		pick(3);
		clickRow(a, 6);
		pick(1);
		save(a);

		User onServer = Harness.login("13900000011");
		assertEquals("true", onServer.getMarried());
		assertEquals("3", onServer.getIncomeOfYear());
		assertEquals("false", onServer.getHasCar());
		// The income choice is also copied into the locally stored user.
		assertEquals("3", UserShare.getUser(app).getIncomeOfYear());
	}

	/**
	 * Writes a blank square PNG of side pixels to path; the side lets a later check tell the
	 * picked picture from the cropped one.
	 */
	private static File png(String path, int side) throws Exception {
		File f = new File(path);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Taps the avatar, picks choice itme (1 camera, 2 gallery) in SelectActivity; returns the next intent. */
	private static Intent chooseSource(PersonalActivity a, int itme) {
		// The avatar tap starts SelectActivity, whose pressed button becomes its result for the
		// profile.
		a.findViewById(R.id.avater_iv).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		Activity s = Robolectric.buildActivity(SelectActivity.class, select).setup().get();
		s.findViewById(itme == 1 ? R.id.itme1_btn : R.id.itme2_btn).performClick();
		shadowOf(a).receiveResult(select, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// The profile answers that result by starting the camera or gallery intent, which is
		// returned to the caller.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void galleryPictureBecomesTheAvatar() throws Exception {
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		Intent pickIntent = chooseSource(a, 2);
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		// The picked picture is an 80-pixel PNG written under DownloadImage.getDirectory().
		Uri picture = Uri.fromFile(png(DownloadImage.getDirectory() + "/picked.png", 80));
		shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picture));

		// The profile passes the picked Uri on to a crop intent that names its output file in
		// EXTRA_OUTPUT.
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(picture, crop.getData());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test does the crop's job and writes a 40-pixel PNG to that path. A width of 40 later
		// shows the cropped file, not the picked one, reached the avatar.
		png(out.getPath(), 40);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Harness.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

		String head = UserShare.getUser(app).getHeadImagePath();
		// The stored head path starts with "upload/" and matches the one the server returns.
		assertTrue(head, head.startsWith("upload/"));
		assertEquals(head, Harness.login("13900000011").getHeadImagePath());
		assertTrue(refreshSent());
		// One avatar on the screen, the list's header row, and it shows the new picture.
		ListView list = a.findViewById(R.id.listView);
		// Polled because the picture can arrive after layout. The assertions inside fail at once,
		// while the width check is retried.
		Harness.idleUntil(() -> {
			ImageView avatar = list.getChildAt(0).findViewById(R.id.avater_iv);
			assertSame(avatar, a.findViewById(R.id.avater_iv));
			assertTrue(avatar.isShown());
			Drawable d = avatar.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
		}, 10000);
	}

	@Test
	public void cameraShotIsWhatTheCropReads() {
		// Registers Harness.Media for the MediaStore authority before the activity is built.
		Robolectric.setupContentProvider(Harness.Media.class, MediaStore.AUTHORITY);
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		Intent capture = chooseSource(a, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera result carries no data, yet the crop must read ImageUtils.createCameraFile(),
		// so the profile has to use that file's path.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(ImageUtils.createCameraFile(), shadowOf(a).getNextStartedActivity().getData().getPath());
	}
}
