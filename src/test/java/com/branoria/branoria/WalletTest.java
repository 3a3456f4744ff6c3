/*
 * Tests the wallet on HomeActivity's tab and the transfer, receive and scan screens. It logs users
 * in and changes balances through RequestingServer calls made with Harness.call. Helpers build the
 * next started activity, run the main looper for a set time, and drive pull gestures with touch
 * events. The history test builds 21 records to check paging, month titles and bills. The refresh
 * test sends requests to a port that fails. The transfer and QR tests move gold between two users
 * and confirm the totals on the server side.
 */
package com.branoria.branoria;

import static com.branoria.branoria.Harness.app;
import static com.branoria.branoria.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.view.HeaderBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** The wallet: balance and history, transfers, receive and scan by QR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

	@Before
	public void setUp() {
		// Storage is marked mounted for the camera file the QR test writes, before the server
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.server();
	}

	/**
	 * Returns "" when the id is not found, so idleUntil can poll before the view exists.
	 */
	private static String text(Activity a, int id) {
		TextView tv = a.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	/**
	 * For list rows; the view must hold a TextView with that id.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent, checks that it targets type, and builds and sets up that
	 * activity from it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper for a while, so that replies which should change nothing arrive. */
	private static void settle(long ms) {
		// Each pass advances the looper 20 ms and sleeps 20 ms, so replies from other threads get
		// posted and run; ms = 1500 gives at most 75 passes.
		for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Drags a finger over the view by dy px and lifts it (a pull down for dy above 0). */
	private static void drag(View v, float dy) {
		// Down at (50, 300), then ten moves of dy/10 in 10 ms steps, then up at 300 + dy after 110
		// ms; for dy = -400 the finger ends at y -100, a push up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
	}

	/** The home screen of the stored user, on its 财富 tab, once the balance shows. */
	private static HomeActivity wallet(ActivityController<HomeActivity> home, String balance) {
		// Sets up the controller's activity, opens the tab through good_rl and waits for the
		// balance text; the caller keeps the controller to pause and resume later.
		HomeActivity a = home.setup().get();
		a.findViewById(R.id.good_rl).performClick();
		Harness.idleUntil(() -> text(a, R.id.gold_num_tv).equals(balance), 10000);
		return a;
	}

	@Test
	public void walletShowsBalanceAndMonthGroupedHistoryPagesWithoutRepeatsAndRowsOpenTheirBills() {
		Harness.login("13900000011");
		// The exchange costs 30, the -30 bill later, and twenty transfers of 1 add 20. That is 50
		// spent, leaving 450 and 21 records.
		call(l -> RequestingServer.exchangeGoods(app(), 1, "123456", l));
		for (int i = 0; i < 20; i++) {
			call(l -> RequestingServer.transfer(app(), "12", "1", "123456", l));
		}
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
		HomeActivity a = wallet(home, "450.00 益币");
		assertEquals("本月收入 0.00", text(a, R.id.month_income_tv));
		assertEquals("本月支出 50.00", text(a, R.id.expenditure_tv));
		ListView list = a.findViewById(R.id.listView);
		// 21 rows, not 22: the oldest record sits on the next page.
		Harness.idleUntil(() -> list.getAdapter().getCount() == 21, 10000); // the header and a page of 20
		// Row 1 carries the "本月" month title; row 2, in the same month, hides it.
		View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
		assertEquals("本月", text(first, R.id.title_tv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.title_tv).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.title_tv).getVisibility());
		// Newest first: the last transfer heads the list, and the exchange made first ends up as
		// the oldest row.
		assertEquals("转给小红", text(first, R.id.name_tv));
		assertEquals("-1", text(first, R.id.amount_tv));

		// Scrolls to the bottom and pushes up, which loads the next page with the one remaining
		// record.
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		drag(a.findViewById(R.id.pull_refresh_view), -400);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 22, 10000);
		// After pause and resume plus 1.5 s of looping, the count must still be 22, so resuming
		// does not append a page again.
		home.pause().resume();
		settle(1500);
		assertEquals("resuming loads nothing twice", 22, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0); // the header opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		BillingDetailsActivity bill = next(a, BillingDetailsActivity.class);
		Harness.idleUntil(() -> text(bill, R.id.other_side_name_tv).equals("小红"), 10000);
		assertEquals("-1", text(bill, R.id.transaction_amount_tv));
		assertEquals("13900000012", text(bill, R.id.phone_number_tv));
		assertTrue(bill.findViewById(R.id.personal_ll).isShown());

		// Row 21 is the exchange, and its bill shows the goods name and the shop.
		list.performItemClick(null, 21, 0);
		BillingDetailsActivity purchase = next(a, BillingDetailsActivity.class);
		Harness.idleUntil(() -> text(purchase, R.id.merchandise_name_tv).equals("麻辣锅底"), 10000);
		assertEquals("老码头火锅(春熙路店)", text(purchase, R.id.other_side_name_tv));
		assertEquals("-30", text(purchase, R.id.transaction_amount_tv));
		purchase.findViewById(R.id.merchandise_ll).performClick();
		// Tapping the goods opens them by goodsId "1", the id passed to exchangeGoods.
		assertEquals("1", shadowOf(purchase).getNextStartedActivity().getStringExtra("goodsId"));
	}

	@Test
	public void aFailedRefreshStopsThePullSpinner() {
		Harness.login("13900000011");
		HomeActivity a = wallet(Robolectric.buildActivity(HomeActivity.class), "500.00 益币");
		View pull = a.findViewById(R.id.pull_refresh_view);
		// Later requests go to port 9 on localhost and fail, which brings the failure toast.
		System.setProperty("branoria.server", "http://127.0.0.1:9/ysp/");
		int toasts = ShadowToast.shownToastCount();
		// A pull down of 400 px starts the refresh, and its state text changes at once.
		drag(pull, 400);
		assertEquals("正在刷新…", text(pull, R.id.state_tv));
		Harness.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);
		// After the failure toast, 600 ms of looping lets the header return. The idle state text
		// and a list top of 0 show the spinner has stopped.
		settle(600);
		assertEquals("下拉刷新", text(pull, R.id.state_tv));
		assertEquals(0, ((View) a.findViewById(R.id.listView)).getTop());
	}

	@Test
	public void transferWithAWrongThenTheRightPayPasswordMovesGoldBetweenBoth() {
		Harness.login("13900000011");
		HomeActivity home = wallet(Robolectric.buildActivity(HomeActivity.class), "500.00 益币");
		home.findViewById(R.id.btn_transfers).performClick();
		BeneficiaryActivity who = next(home, BeneficiaryActivity.class);
		((EditText) who.findViewById(R.id.phone_number_et)).setText("13900000012");
		((HeaderBar) who.findViewById(R.id.header)).getRightBtn().performClick();
		TransfersActivity t = next(who, TransfersActivity.class);
		Harness.idleUntil(() -> text(t, R.id.name_tv).equals("小红"), 10000);
		EditText money = t.findViewById(R.id.money_et), password = t.findViewById(R.id.password_et);
		// Digits are taken as cents: typing 2550 shows 25.50.
		money.setText("2550");
		assertEquals("typed as cents", "25.50", money.getText().toString());

		password.setText("654321");
		t.findViewById(R.id.btn_transfers).performClick();
		// A wrong pay password gets the "密码错误" toast and leaves the screen open for another try.
		Harness.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(t.isFinishing());
		password.setText("123456");
		t.findViewById(R.id.btn_transfers).performClick();
		Harness.idleUntil(() -> "转账成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Success closes both the transfer and the beneficiary screens, and the home balance drops
		// by 25.50 to 474.50.
		assertTrue(t.isFinishing() && who.isFinishing());
		Harness.idleUntil(() -> text(home, R.id.gold_num_tv).equals("474.50 益币"), 10000);

		Harness.login("13900000012");
		// The receiver logs in and reads its own total from the server.
		assertEquals("225.5", ((User) call(l -> RequestingServer.goldCount(app(), l))).getGoldCount());
	}

	@Test
	public void qrOfOneUserReadByAnothersScannerOpensTheScanResultAndLeadsToATransfer() throws Exception {
		Harness.login("13900000011");
		ReceivablesActivity mine = Robolectric.buildActivity(ReceivablesActivity.class).setup().get();
		// The first user's payment code is taken as a bitmap from the receive screen.
		Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.code_iv)).getDrawable()).getBitmap();

		Harness.login("13900000012");
		// Registers Harness.Media for the MediaStore authority before the scanner is built.
		Robolectric.setupContentProvider(Harness.Media.class, MediaStore.AUTHORITY);
		BeneficiaryActivity who = Robolectric.buildActivity(BeneficiaryActivity.class).setup().get();
		who.findViewById(R.id.btn_two_dimensional_code).performClick();
		Intent scan = shadowOf(who).getNextStartedActivity();
		QRCodeActivity left = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
		// Cancelling the camera the scanner started for a result finishes the scanner.
		shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue("leaving the camera leaves the scanner", left.isFinishing());

		// A fresh scanner from the same intent starts the camera again.
		QRCodeActivity q = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
		Intent camera = shadowOf(q).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A plain white picture holds no code, so the scanner shows a toast and starts the camera
		// again.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		photograph(blank);
		shadowOf(q).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("未识别到收款二维码，请重新拍摄", ShadowToast.getTextOfLatestToast());
		camera = shadowOf(q).getNextStartedActivityForResult().intent;
		// The second shot is the real code, so the scanner finishes and opens ScanResultsActivity.
		photograph(code);
		shadowOf(q).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(q.isFinishing());

		ScanResultsActivity result = next(q, ScanResultsActivity.class);
		assertEquals("小明", text(result, R.id.name_tv));
		assertEquals("13900000011", text(result, R.id.phone_number_tv));
		result.findViewById(R.id.btn_ok).performClick();
		TransfersActivity t = next(result, TransfersActivity.class);
		assertEquals("小明", text(t, R.id.name_tv));
		((EditText) t.findViewById(R.id.money_et)).setText("1000");
		((EditText) t.findViewById(R.id.password_et)).setText("123456");
		t.findViewById(R.id.btn_transfers).performClick();
		Harness.idleUntil(() -> "转账成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("190", ((User) call(l -> RequestingServer.goldCount(app(), l))).getGoldCount());
	}

	/** Plays the camera app: writes the picture to the file the scanner handed it. */
	private static void photograph(Bitmap picture) throws Exception {
		// PNG at full quality; FileOutputStream truncates the file, so each shot replaces the
		// last.
		try (FileOutputStream file = new FileOutputStream(ImageUtils.createCameraFile())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
	}
}
