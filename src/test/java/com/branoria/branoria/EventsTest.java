/*
 * Drives the events tab of HomeActivity, the launch form, the event detail, the participant list
 * and the comments screen through Robolectric. Before each test the server starts, city 1 (成都市) is
 * saved as current, and an 8x8 PNG is written to the cache. A tapped screen is rebuilt from the
 * intent the app produced. Results go back through receiveResult, so extras and result codes
 * travel between screens as in the app. Replies are awaited with Harness.idleUntil on shown text,
 * list counts or toasts.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.angle.AngleCommentsActivity;
import com.branoria.branoria.angle.SelectPicPopupWindow;
import com.branoria.branoria.bean.ActivityItem;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.CityShare;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events (荟玩) from the home screen's tab, and comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Before
	public void start() throws Exception {
		Harness.server();
		City chengdu = new City();
		chengdu.setCityId(1);
		chengdu.setName("成都市");
		CityShare.saveCity(RuntimeEnvironment.getApplication(), chengdu);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Harness.Media.PICTURE = png.getPath();
		Robolectric.setupContentProvider(Harness.Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * Returns an empty string when the view is missing, so polling conditions can read a screen
	 * whose view is not there yet without throwing.
	 */
	private static String text(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The activity that the tap on id started, built from the intent the app made. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
		// Clicks, checks that the popped intent targets c, and builds c from that same intent,
		// keeping the extras the app put in.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Home with the 荟玩 tab open, once its count shows. */
	private static ActivityController<HomeActivity> events(String count) {
		// Clicking nearby_rl shows the tab. The wait ends when join_tv shows count, which is set
		// once the event list has loaded.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.nearby_rl).performClick();
		Harness.idleUntil(() -> text(home.get(), R.id.join_tv).equals(count), 10000);
		return home;
	}

	/** The event page showing this title. */
	private static View page(HomeActivity a, String title) {
		// Only pages the pager has created are searched. Each page's tag holds its ActivityItem.
		// With no match an AssertionError ends the test.
		ViewPager pager = (ViewPager) a.findViewById(R.id.guidePages);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(((ActivityItem) pager.getChildAt(i).getTag()).title)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + title);
	}

	/** Fills the launch form but the picture. */
	private static void fill(LaunchActivity l, String title) {
		// Every text field is filled, so the only check left failing is the picture (and, in the
		// validation test, the date).
		type(l, R.id.edt_name, title);
		type(l, R.id.edt_address, "九眼桥");
		type(l, R.id.edt_user, "小明 13900000011");
		type(l, R.id.edt_jieshao, "沿河散步。");
	}

	@Test
	public void publishWithAGalleryPictureThenJoinItAndSeeTheCountAndTheParticipants() {
		Harness.login("13900000011");
		// City 1 has three events before anything is published.
		HomeActivity home = events("当前有3个活动").get();
		LaunchActivity launch = open(home, R.id.create_tv, LaunchActivity.class);
		fill(launch, "锦江夜游");
		launch.findViewById(R.id.default_iv).performClick();
		// The picture tap starts SelectPicPopupWindow for a result. That popup starts a picker
		// whose result carries a media content Uri. The popup's own result code and intent are
		// then handed back to LaunchActivity.
		Intent pop = shadowOf(launch).getNextStartedActivityForResult().intent;
		SelectPicPopupWindow p = Robolectric.buildActivity(SelectPicPopupWindow.class, pop).setup().get();
		p.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(launch).receiveResult(pop, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		launch.findViewById(R.id.launch_btn).performClick();
		// showedToast matches any toast shown so far, not only the latest, so later toasts cannot
		// hide this one.
		Harness.idleUntil(() -> ShadowToast.showedToast("发布成功，审核通过后可显示"), 10000);
		assertTrue(launch.isFinishing());

		// A fresh home now counts four. The new event has no participants, and its imagePath
		// starts with upload/, the prefix the server gave the sent picture.
		ActivityController<HomeActivity> again = events("当前有4个活动");
		View mine = page(again.get(), "锦江夜游");
		assertEquals("共有0人参加", ((TextView) mine.findViewById(R.id.tv_num)).getText().toString());
		assertTrue(((ActivityItem) mine.getTag()).imagePath.startsWith("upload/"));
		mine.performClick();
		Intent detailIntent = shadowOf(again.get()).getNextStartedActivity();
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, detailIntent).setup().get();
		assertEquals("锦江夜游", text(detail, R.id.title));
		assertEquals("九眼桥", text(detail, R.id.address1_tv));
		// Joining shows a toast and raises canyu_tv to 1.
		detail.findViewById(R.id.join_btn).performClick();
		Harness.idleUntil(() -> ShadowToast.showedToast("参与成功"), 10000);
		assertEquals("1", text(detail, R.id.canyu_tv));

		again.pause().resume(); // back on home: the "refreshActivity" broadcast had it reload
		// The page is looked up again on each poll, since the reload may replace the page views.
		Harness.idleUntil(() -> "共有1人参加".equals(((TextView) page(again.get(), "锦江夜游").findViewById(R.id.tv_num)).getText().toString()), 10000);
		UserListActivity users = open(detail, R.id.canjia_ll, UserListActivity.class);
		ListView list = (ListView) users.findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		// getView with a null convert view builds a new row, so the name can be read without a
		// laid-out list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void arrowsWalkThePagesAndACityWithoutEventsOffersTheLaunchButton() {
		// The pager starts on page 0 with the left arrow hidden. Two right taps reach page 2, the
		// last of three, which hides the right arrow; one left tap shows it again.
		ActivityController<HomeActivity> home = events("当前有3个活动");
		HomeActivity a = home.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.guidePages);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_left).getVisibility());
		a.findViewById(R.id.btn_right).performClick();
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_left).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_right).getVisibility());
		a.findViewById(R.id.btn_left).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_right).getVisibility());

		// City 3 has no events. The city broadcast plus a pause and resume make the tab reload.
		// With zero events, launch_btn shows instead of create_tv, and it too opens
		// LaunchActivity.
		City none = new City();
		none.setCityId(3);
		CityShare.saveCity(a, none);
		a.sendBroadcast(new Intent("city"));
		shadowOf(a.getMainLooper()).idle();
		home.pause().resume();
		Harness.idleUntil(() -> text(a, R.id.join_tv).equals("当前有0个活动"), 10000);
		assertTrue(a.findViewById(R.id.launch_btn).isShown());
		assertFalse(a.findViewById(R.id.create_tv).isShown());
		open(a, R.id.launch_btn, LaunchActivity.class);
	}

	@Test
	public void launchNeedsALoginEveryFieldAPictureAndALaterStart() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock (else 1970) shows today
		LaunchActivity l = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Logged out, the launch button only starts LoginActivity.
		l.findViewById(R.id.launch_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		Harness.login("13900000011");
		l.findViewById(R.id.launch_btn).performClick();
		// Checks run in order and answer at once: title, then picture, then a start date not
		// before now.
		assertEquals("请填入活动标题！", ShadowToast.getTextOfLatestToast());
		fill(l, "锦江夜游");
		l.findViewById(R.id.launch_btn).performClick();
		assertEquals("请选择合适大小的活动图片", ShadowToast.getTextOfLatestToast());

		// The popup hands back a photo from the camera as a file Uri.
		l.findViewById(R.id.default_iv).performClick();
		// Bypasses the popup by feeding LaunchActivity RESULT_PICTURE directly, with a file Uri of
		// the PNG and MenuIndex 1.
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivityForResult().intent, SelectPicPopupWindow.RESULT_PICTURE,
				new Intent().setData(Uri.fromFile(new File(Harness.Media.PICTURE))).putExtra("MenuIndex", 1));
		l.findViewById(R.id.edt_date).performClick();
		// Confirming the dialog writes the date as yyyy-MM-dd, e.g. 2000, 0, 1 gives 2000-01-01
		// since months count from 0.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2000, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(l.getMainLooper()).idle();
		assertEquals("2000-01-01", text(l, R.id.edt_date));
		// 2000-01-01 is before the clock set above, so it is refused.
		l.findViewById(R.id.launch_btn).performClick();
		assertEquals("活动时间不能小于当前时间", ShadowToast.getTextOfLatestToast());

		l.findViewById(R.id.edt_date).performClick();
		// The same dialog reference is reused, which only works if the second tap shows that
		// dialog again; 2100-01-01 then passes and the event is published.
		date.updateDate(2100, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(l.getMainLooper()).idle();
		l.findViewById(R.id.launch_btn).performClick();
		Harness.idleUntil(() -> ShadowToast.showedToast("发布成功，审核通过后可显示"), 10000);
	}

	@Test
	public void aCommentOnAnEventIsListedAndItsCountGoesBackToTheEvent() {
		Harness.login("13900000012");
		// Only exerciseId 2 is set, so the detail fetches the rest; the title wait shows that load
		// finished.
		ActivityItem tea = new ActivityItem();
		tea.exerciseId = 2;
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activity", tea)).setup().get();
		Harness.idleUntil(() -> text(detail, R.id.title).equals("宽巷子茶话会"), 10000);
		detail.findViewById(R.id.comment_ll).performClick();
		Intent ci = shadowOf(detail).getNextStartedActivityForResult().intent;
		AngleCommentsActivity c = Robolectric.buildActivity(AngleCommentsActivity.class, ci).setup().get();
		assertEquals("共0条评论", text(c, R.id.commentNum));
		// Logged in, tapping the comment icon reveals the edit field.
		c.findViewById(R.id.comment_iv).performClick();
		assertTrue(c.findViewById(R.id.comment_edt).isShown());
		type(c, R.id.comment_edt, "算我一个");
		c.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) c.findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		assertTrue(ShadowToast.showedToast("评论成功"));
		assertEquals("共1条评论", text(c, R.id.commentNum));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小红", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("算我一个", ((TextView) row.findViewById(R.id.comment)).getText().toString());

		// Back sets a result that, passed to the detail, shows the new count 1 on comment_iv.
		c.findViewById(R.id.headr_back_iv).performClick();
		shadowOf(detail).receiveResult(ci, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("1", text(detail, R.id.comment_iv));
	}

	@Test
	public void aCommentPostedAfterTheNextPageShowsAtTheTopOfTheFirstPageOnce() {
		Harness.login("13900000012");
		// Ten comments on event 2 are sent straight to the server, making a first page of ten.
		for (int i = 0; i < 10; i++) {
			String text = "第" + i + "条";
			Harness.call(l -> RequestingServer.angelSendComment(Harness.app(), -1, -1, 2, text, l));
		}
		AngleCommentsActivity c = comments(new Intent().putExtra("exerciseId", 2));
		ListView list = (ListView) c.findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 10, 10000);
		// onFooterRefresh is called directly for page two, which comes back empty. The new comment
		// must then appear at row 0, with the count still ten rather than eleven.
		c.onFooterRefresh(null); // the next page is empty
		shadowOf(c.getMainLooper()).idle();
		type(c, R.id.comment_edt, "最新一条");
		c.findViewById(R.id.btn_send).performClick();
		Harness.idleUntil(() -> ShadowToast.showedToast("评论成功"), 10000);
		Harness.idleUntil(() -> "最新一条".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment)).getText().toString()), 10000);
		assertEquals(10, list.getAdapter().getCount());
	}

	private static AngleCommentsActivity comments(Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AngleCommentsActivity.class).putExtras(extras);
		return Robolectric.buildActivity(AngleCommentsActivity.class, i).setup().get();
	}

	@Test
	public void angelAndAdCommentsGoWhereTheirExtrasSayAndALoginComesFirst() {
		// activityId with angleId gives angel comments; type 1 with activityId further down gives
		// ad comments.
		Intent angel = new Intent().putExtra("activityId", 20).putExtra("angleId", 1);
		AngleCommentsActivity c = comments(angel);
		// Logged out, the icon starts LoginActivity and the edit field stays hidden.
		c.findViewById(R.id.comment_iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertFalse(c.findViewById(R.id.comment_edt).isShown());

		Harness.login("13900000013");
		// An empty comment is refused before any request.
		c.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		type(c, R.id.comment_edt, "好看");
		c.findViewById(R.id.btn_send).performClick();
		// The angel reply says the comment awaits review, yet commentNum still rises to one.
		Harness.idleUntil(() -> ShadowToast.showedToast("评论成功，待审核通过后，即可显示。"), 10000);
		Harness.idleUntil(() -> text(c, R.id.commentNum).equals("共1条评论"), 10000);

		Intent ad = new Intent().putExtra("type", 1).putExtra("activityId", 2);
		AngleCommentsActivity a = comments(ad);
		type(a, R.id.comment_edt, "有优惠吗");
		a.findViewById(R.id.btn_send).performClick();
		ListView adList = (ListView) a.findViewById(R.id.listView); // the list shows it, the field is emptied
		Harness.idleUntil(() -> adList.getAdapter().getCount() == 1 && text(a, R.id.commentNum).equals("共1条评论"), 10000);
		// After a send the field is emptied and the list shows the new comment.
		assertEquals("", text(a, R.id.comment_edt));
		assertEquals("有优惠吗", ((TextView) adList.getAdapter().getView(0, null, adList).findViewById(R.id.comment)).getText().toString());
		// A new angel screen still lists one comment, so the ad comment went to its own list.
		ListView angelList = (ListView) comments(angel).findViewById(R.id.listView);
		Harness.idleUntil(() -> angelList.getAdapter().getCount() == 1, 10000);
	}
}
