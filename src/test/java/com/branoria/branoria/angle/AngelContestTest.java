/*
 * Drives the angel contest screens through Robolectric against the shared Harness server. Tests
 * log in as seeded users where needed, build the contest activity, click its views and follow each
 * started intent into the next activity. Replies arrive asynchronously, so each check waits with
 * Harness.idleUntil, which polls a condition for up to 10 seconds. The server's own hot list, read
 * through RequestingServer, serves as the check on scores. finishRequests waits out open progress
 * dialogs so that late replies land in the test that sent them.
 */
package com.branoria.branoria.angle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.branoria.branoria.Harness;
import com.branoria.branoria.LoginActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.http.Urls;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.UserShare;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The angel contest against the stand-in server, from the contest's own screen. */
@RunWith(RobolectricTestRunner.class)
public class AngelContestTest {
	/**
	 * Photo URLs stored by the server are expected to begin with this prefix, not with the local
	 * Harness address.
	 */
	private static final String BASE = "http://203.0.113.1:8080/ysp/";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Harness base address, kept so a test that points Urls.SERVER_PROPERTY at an unreachable port
	 * can put it back.
	 */
	private String server;

	@Before
	public void start() {
		server = Harness.server().base();
		// Mounted external storage and the media provider are needed for the photo files that the
		// upload tests write and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Harness.Media.class, MediaStore.AUTHORITY);
	}

	/** Requests still open post their replies (and close their progress dialogs) into the next test. */
	@After
	public void finishRequests() {
		// Done once no shown dialog is still showing, meaning each progress dialog has been closed
		// by its reply; gives up after 10 seconds.
		Harness.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
	}

	/**
	 * setup runs create, start and resume, so the requests the screen sends while starting are
	 * already under way.
	 */
	private YiAngleActivity contest() {
		return Robolectric.buildActivity(YiAngleActivity.class, new Intent(app, YiAngleActivity.class)).setup().get();
	}

	/** Taps the view with this id on the contest screen and opens the screen that starts. */
	private <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// The click must start an activity; the class check fails the test if it started a
		// different screen.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Built from the started intent itself, so the new screen sees the same extras the app
		// passed.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The hot list's goal of each entrant, by name. */
	@SuppressWarnings("unchecked")
	private Map<String, Integer> goals() {
		Map<String, Integer> goals = new HashMap<String, Integer>();
		// Synchronous read of contest 20's hot list through Harness.call; if a name appears twice,
		// the later entry's goal wins.
		for (AngelBean a : (List<AngelBean>) Harness.call(l -> RequestingServer.angelListParticipate(app, 20, "hot", null, 0, 10, l))) {
			goals.put(a.name, a.goal);
		}
		return goals;
	}

	@Test
	public void votingForTheLeftEntrantRaisesItsScore() {
		Harness.login("13900000014");
		YiAngleActivity a = contest();
		// Waits until the left name is filled in and the join count reads "4", which shows that
		// the contest data has arrived.
		Harness.idleUntil(() -> text(a, R.id.name_l_tv).length() > 0 && text(a, R.id.join_tv).equals("4"), 10000);
		String winner = text(a, R.id.name_l_tv), loser = text(a, R.id.name_tv);
		// Server-side goals before the vote, so the change can be measured rather than assumed.
		Map<String, Integer> before = goals();

		a.findViewById(R.id.praise_iv_left).performClick();
		// The stamp shows right after the tap, before any reply is handled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.stamp).getVisibility());
		// The voted entrant's goal must rise by exactly one, for example from 7 to 8; Integer plus
		// int compares by value here.
		Harness.idleUntil(() -> goals().get(winner) == before.get(winner) + 1, 10000);
		// The other entrant in the pair keeps its goal, so the vote went to one side only.
		assertEquals(before.get(loser), goals().get(loser));
	}

	@Test
	public void commentsRulesAndJoiningOpenFromTheContest() {
		// Created, not yet resumed (no count asked for): the comments open with the shown count and the contest's id.
		YiAngleActivity a = Robolectric.buildActivity(YiAngleActivity.class, new Intent(app, YiAngleActivity.class)).create().get();
		a.findViewById(R.id.comment_iv).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(0, comments.getIntExtra("commentNum", -1));
		assertEquals(20, comments.getIntExtra("activityId", -1));

		AngleInfoActivity info = open(a, R.id.info_iv, AngleInfoActivity.class);
		ShadowWebView page = shadowOf(info.<WebView>findViewById(R.id.webView));
		// The rules screen fills its WebView through loadDataWithBaseURL, so the test waits for
		// that load before reading its data.
		Harness.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null, 10000);
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("两两比拼"));

		// Logged out, joining asks for a login first.
		a.findViewById(R.id.upload_iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Rebuilds display order from the two-column layout: index i lives in the first column when
	 * even, the second when odd, at row i/2. With 5 entries the order is first[0], second[0],
	 * first[1], second[1], first[2].
	 */
	private static List<String> names(View list) {
		List<String> names = new ArrayList<String>();
		ViewGroup first = list.findViewById(R.id.first_column), second = list.findViewById(R.id.second_column);
		for (int i = 0; i < first.getChildCount() + second.getChildCount(); i++) {
			// Assumes the first column never has fewer children than the second, which alternate
			// filling keeps true.
			View item = (i % 2 == 0 ? first : second).getChildAt(i / 2);
			names.add(((TextView) item.findViewById(R.id.product_detail_tvName)).getText().toString());
		}
		return names;
	}

	private static View entry(View list, int i) {
		// Same mapping as names: index 3, for example, is row 1 of the second column.
		return ((ViewGroup) list.findViewById(i % 2 == 0 ? R.id.first_column : R.id.second_column)).getChildAt(i / 2);
	}

	private static String likes(View list, int i) {
		return ((TextView) entry(list, i).findViewById(R.id.zan_tv)).getText().toString();
	}

	private AngelJoinActivity entrants() {
		return open(contest(), R.id.join_iv, AngelJoinActivity.class);
	}

	@Test
	public void searchFindsAnEntrantWhoseLikeAndAlbumWork() {
		Harness.login("13900000011");
		AngelJoinActivity a = entrants();
		a.findViewById(R.id.search_l).performClick();
		// The search tab's fragment view exists only after its tab has been chosen; index 2 is
		// that tab's fragment.
		Harness.idleUntil(() -> a.fragments.get(2).getView() != null, 10000);
		View list = a.fragments.get(2).getView();
		((EditText) a.findViewById(R.id.edt_search)).setText("红红");
		a.findViewById(R.id.btn_exchange_search).performClick();
		Harness.idleUntil(() -> names(list).size() > 0, 10000);
		assertEquals("[红红]", names(list).toString());

		entry(list, 0).findViewById(R.id.zan_iv).performClick();
		// A first tap likes the entry, 20 to 21, and a second tap takes the like back, 21 to 20.
		Harness.idleUntil(() -> likes(list, 0).equals("21"), 10000);
		entry(list, 0).findViewById(R.id.zan_iv).performClick();
		Harness.idleUntil(() -> likes(list, 0).equals("20"), 10000);

		entry(list, 0).findViewById(R.id.review_iv).performClick();
		// Started for a result so that the comment screen can send the new count back to the card.
		Intent comments = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(2, comments.getIntExtra("angleId", -1));
		assertEquals(20, comments.getIntExtra("activityId", -1));
		AngleCommentsActivity c = Robolectric.buildActivity(AngleCommentsActivity.class, comments).setup().get();
		((EditText) c.findViewById(R.id.comment_edt)).setText("真好看");
		c.findViewById(R.id.btn_send).performClick();
		Harness.idleUntil(() -> text(c, R.id.commentNum).equals("共1条评论"), 10000);
		c.findViewById(R.id.headr_back_iv).performClick();
		// Robolectric does not deliver results by itself, so the comment screen's result is handed
		// to the entrants screen as a real back press would.
		shadowOf(a).receiveResult(comments, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Opened again, the entrant's comments count 1, and back on the card it stays 1.
		entry(list, 0).findViewById(R.id.review_iv).performClick();
		Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
		AngleCommentsActivity c2 = Robolectric.buildActivity(AngleCommentsActivity.class, again).setup().get();
		assertEquals("共1条评论", text(c2, R.id.commentNum));
		c2.findViewById(R.id.headr_back_iv).performClick();
		shadowOf(a).receiveResult(again, shadowOf(c2).getResultCode(), shadowOf(c2).getResultIntent());
		// The card's comment count comes from the returned result, not from a fresh list load.
		assertEquals("1", ((TextView) entry(list, 0).findViewById(R.id.review_tv)).getText().toString());

		entry(list, 0).findViewById(R.id.product_detail_iv).performClick();
		AngleAlbumActivity album = Robolectric.buildActivity(AngleAlbumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		GridView grid = album.findViewById(R.id.gv);
		Harness.idleUntil(() -> grid.getAdapter().getCount() == 2, 10000);
		// Position 1 is the second photo; the viewer must open on that item out of 2.
		grid.performItemClick(null, 1, 0);
		AngleAlbumDetailsActivity photo = Robolectric.buildActivity(AngleAlbumDetailsActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		ViewPager pager = photo.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());

		// A search that finds nobody leaves no earlier result on the screen.
		((EditText) a.findViewById(R.id.edt_search)).setText("无此人");
		a.findViewById(R.id.btn_exchange_search).performClick();
		// Checked without waiting: the list is emptied when the search is sent, not when its reply
		// arrives.
		assertEquals("[]", names(list).toString());
	}

	@Test
	public void likesCountOnTheirOwnEntryAndAFailedLikeIsUndone() {
		Harness.login("13900000011");
		AngelJoinActivity a = entrants();
		View list = a.fragments.get(0).getView();
		Harness.idleUntil(() -> names(list).size() == 4, 10000);
		// Starting like counts of the first two cards; each tap must add one to its own card only.
		int first = Integer.parseInt(likes(list, 0)), second = Integer.parseInt(likes(list, 1));
		entry(list, 0).findViewById(R.id.zan_iv).performClick();
		entry(list, 1).findViewById(R.id.zan_iv).performClick();
		Harness.idleUntil(() -> likes(list, 0).equals("" + (first + 1)) && likes(list, 1).equals("" + (second + 1)), 10000);

		ShadowToast.reset();
		// Points requests at port 9 on loopback, where nothing answers, so the next like fails and
		// a toast is shown.
		System.setProperty(Urls.SERVER_PROPERTY, "http://127.0.0.1:9/ysp/");
		entry(list, 0).findViewById(R.id.zan_iv).performClick();
		Harness.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
		// Restored before the assertions so that the later tap reaches the real server again.
		System.setProperty(Urls.SERVER_PROPERTY, server);
		// The failed like is undone on screen: the count stays at the earlier liked value, first +
		// 1.
		assertEquals("" + (first + 1), likes(list, 0));
		// The entry is still liked, so the next tap takes the like back.
		entry(list, 0).findViewById(R.id.zan_iv).performClick();
		Harness.idleUntil(() -> likes(list, 0).equals("" + first), 10000);
	}

	@Test
	public void aRecreatedEntrantsScreenKeepsOneListPerTabAndShowsTheNewest() {
		YiAngleActivity contest = contest();
		contest.findViewById(R.id.join_iv).performClick();
		ActivityController<AngelJoinActivity> c = Robolectric.buildActivity(AngelJoinActivity.class, shadowOf(contest).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.btn_hottest).performClick();
		shadowOf(contest.getMainLooper()).idle(); // the 最热 list is added, and asks for its entries
		// Lets the hottest list's requests finish before the next tab is chosen.
		finishRequests();
		c.get().findViewById(R.id.search_l).performClick();
		shadowOf(contest.getMainLooper()).idle();
		finishRequests();
		c.get().findViewById(R.id.btn_newest).performClick();
		shadowOf(contest.getMainLooper()).idle();
		// Recreating destroys and rebuilds the screen; restored fragments must not be added a
		// second time to the layout.
		AngelJoinActivity a = c.recreate().get();
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.layout)).getChildCount()); // each tab's list once
		View list = a.fragments.get(0).getView();
		// The newest tab, fragment 0, was chosen last and stays the only visible list.
		assertTrue(list.isShown());
		assertFalse(a.fragments.get(1).getView().isShown());
		assertFalse(a.fragments.get(2).getView().isShown());
		Harness.idleUntil(() -> names(list).size() == 4, 10000);
	}

	/** Adds a photo through the popup's camera: the test plays the camera and writes the file. */
	private void addPhoto(AngleUploadActivity a, int color) throws Exception {
		GridView grid = a.findViewById(R.id.gv);
		// Cell count before adding, so the wait below can look for exactly one more.
		int cells = grid.getAdapter().getCount();
		// Position 0 is the add cell, which opens the picture popup for a result.
		grid.performItemClick(null, 0, 0);
		Intent popup = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectPicPopupWindow p = Robolectric.buildActivity(SelectPicPopupWindow.class, popup).setup().get();
		p.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		// A small bitmap in the given color, so each added photo has different content.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Written to the file ImageUtils.createCameraFile names, which is where the camera path of
		// the app reads the picture back.
		try (FileOutputStream out = new FileOutputStream(ImageUtils.createCameraFile())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A camera result with no data intent: the photo exists only as the written file.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		// The popup must finish once it has a picture.
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(popup, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// The upload screen handles the popup's result asynchronously, so this waits for one more
		// grid cell.
		Harness.idleUntil(() -> grid.getAdapter().getCount() == cells + 1, 10000);
	}

	/**
	 * Clicks a grid cell, then an entry of the dialog it opens; in these tests option 1 makes the
	 * cover and option 0 deletes.
	 */
	private static void choose(AngleUploadActivity a, int cell, int option) {
		((GridView) a.findViewById(R.id.gv)).performItemClick(null, cell, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	private AngelBean stored(String userId) {
		// Server copy of one user's entry in contest 20, read synchronously.
		return (AngelBean) Harness.call(l -> RequestingServer.angelGetInfomation(app, 20, userId, l));
	}

	@Test
	public void joiningSendsTheChosenCoverAndTheKeptPhotos() throws Exception {
		Harness.login("13800000001");
		AngleUploadActivity a = open(contest(), R.id.upload_iv, AngleUploadActivity.class);
		addPhoto(a, 0xFFFF0000);
		addPhoto(a, 0xFF00FF00);
		addPhoto(a, 0xFF0000FF);
		// Cell 0 is the add cell, so cells 1 to 3 are the three photos in the order they were
		// added.
		choose(a, 2, 1); // the second photo is the cover
		choose(a, 3, 0); // the third is deleted
		((EditText) a.findViewById(R.id.name)).setText("码头");
		((EditText) a.findViewById(R.id.persional_info)).setText("爱吃火锅");
		a.findViewById(R.id.canjia_btn).performClick();
		// The upload screen finishes only after the server has accepted the entry.
		Harness.idleUntil(a::isFinishing, 10000);
		assertEquals("审核通过后，即可参与", ShadowToast.getTextOfLatestToast());

		AngelBean mine = stored(UserShare.getUser(app).userId);
		assertEquals("码头", mine.name);
		// Of three photos, one was deleted, so two reach the server.
		assertEquals(2, mine.album.size());
		for (int i = 0; i < 2; i++) {
			// Dots in the prefix are escaped so that they match only literal dots; each stored URL
			// is an upload path ending in digits and .jpg.
			assertTrue(mine.album.get(i).url, mine.album.get(i).url.matches(BASE.replace(".", "\\.") + "upload/\\d+\\.jpg"));
		}
		// The relative imagePath is the cover; it must be the second album photo, the one chosen
		// in choose(a, 2, 1).
		assertEquals(mine.album.get(1).url, BASE + mine.imagePath);
	}

	@Test
	public void anExistingEntryIsPreloadedAndItsPhotoDeletedOnTheServer() {
		Harness.login("13900000012");
		AngleUploadActivity a = open(contest(), R.id.upload_iv, AngleUploadActivity.class);
		GridView grid = a.findViewById(R.id.gv);
		// Three cells: the add cell and the two photos already stored for this user.
		Harness.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000);
		assertEquals("红红", text(a, R.id.name));
		// An existing entry's name is shown but cannot be edited.
		assertFalse(a.findViewById(R.id.name).isEnabled());

		// Deleting cell 1, the first stored photo, calls the server, which answers with the toast
		// awaited next.
		choose(a, 1, 0);
		Harness.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(2, grid.getAdapter().getCount());
		// Server-side, user 12 keeps one photo.
		assertEquals(1, stored("12").album.size());
	}

	@Test
	public void thePopupHandsBackTheGalleryPictureAndCancelHandsBackNothing() {
		SelectPicPopupWindow p = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();
		p.findViewById(R.id.btn_pick_photo).performClick();
		// The gallery button starts an ACTION_PICK intent for a result.
		Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The popup passes the picked Uri back with its own result code and a MenuIndex extra.
		assertEquals(10002, shadowOf(p).getResultCode());
		assertEquals(2, shadowOf(p).getResultIntent().getIntExtra("MenuIndex", 0));
		assertEquals(picked, shadowOf(p).getResultIntent().getData());

		SelectPicPopupWindow q = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();
		q.findViewById(R.id.btn_cancel).performClick();
		assertTrue(q.isFinishing());
		// Cancel finishes the popup with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(q).getResultCode());
	}
}
