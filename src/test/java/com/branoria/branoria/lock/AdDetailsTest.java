/*
 * Checks the path from the lock screen's details target to the ad page, then to that ad's comment
 * screen and back, and the share the page starts. The first test logs in and posts one comment on
 * ad 2 before any drag, so the ad page's comment bar has a known starting count. Each later screen
 * is built from the Intent the previous one started, so the extras checked at each step are
 * exactly what the next screen receives. The second test builds the ad page directly, with a
 * non-numeric id.
 */
package com.branoria.branoria.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.branoria.branoria.Harness;
import com.branoria.branoria.R;
import com.branoria.branoria.WebViewActivity;
import com.branoria.branoria.angle.AngleCommentsActivity;
import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.db.SQLiteLockHelper;
import com.branoria.branoria.http.RequestingServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's details target opens the ad's page, its comment count and share. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void detailsOpenTheAdPageWithItsCommentsAndShare() throws Exception {
		// Starting the harness server also gives its base URL, which the page's rewritten image
		// source must begin with.
		String server = Harness.server().base();
		// Leaves ads 1 and 2 stored, each with a picture; the lock screen opens on the second.
		LockScreenTest.storeAds(app);
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// The comment posted next is why the page's count later reads 1, and why the comment
		// screen totals 2 after one more.
		Harness.call(l -> RequestingServer.login(lock, "13900000011", "123456", l));
		Harness.call(l -> RequestingServer.comment(lock, 2, "好", l));

		// The page shown is ad 2; drop the lock on its details target.
		LockScreenTest.drag(lock, R.id.left_iv);
		// The drop must start WebViewActivity with the ad's content as fileName and its id as a
		// string, and finish the lock screen.
		Intent details = shadowOf(lock).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getStringExtra("fileName").startsWith("<p>ad 2</p>"));
		assertEquals("2", details.getStringExtra("activityId"));
		assertTrue(lock.isFinishing());
		// A details drop is recorded as a high click for the ad on show.
		List<UploadCount> counts = SQLiteLockHelper.getData(app);
		assertEquals(1, counts.get(0).getHighClickCount());

		// Built from the same intent the lock screen started, so it reads those same extras.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, details).setup().get();
		// The ad's picture is asked of the configured server; an absolute source stays as it is.
		assertEquals("<p>ad 2</p><img src=\"" + server + "ads/2.png\"/><img src=\"http://a.example/x.png\"/>",
				shadowOf((WebView) page.findViewById(R.id.oneWebView)).getLastLoadDataWithBaseURL().data);
		TextView commentNum = (TextView) page.findViewById(R.id.review_num_tv);
		// The count arrives asynchronously, so this waits up to 10 seconds for the one comment
		// posted earlier.
		Harness.idleUntil(() -> "1".equals(commentNum.getText().toString()), 10000);

		page.findViewById(R.id.review_LL).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(AngleCommentsActivity.class.getName(), comments.getComponent().getClassName());
		// The id goes on as an int here, unlike the string extra the page received, and type is 1.
		assertEquals(2, comments.getIntExtra("activityId", -1));
		assertEquals(1, comments.getIntExtra("type", 0));
		AngleCommentsActivity c = Robolectric.buildActivity(AngleCommentsActivity.class, comments).setup().get();
		((EditText) c.findViewById(R.id.comment_edt)).setText("有优惠吗");
		c.findViewById(R.id.btn_send).performClick();
		// Waits for the server round trip, after which the screen's total includes the second
		// comment.
		Harness.idleUntil(() -> "共2条评论".equals(((TextView) c.findViewById(R.id.commentNum)).getText().toString()), 10000);
		c.findViewById(R.id.headr_back_iv).performClick(); // back on the ad page, its bar shows the new count
		// Robolectric does not deliver the result on its own, so the comment screen's result code
		// and intent are handed to the page; its bar must then read 2.
		shadowOf(page).receiveResult(comments, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("2", commentNum.getText().toString());

		// The share carries the ad's name; its page is markup, so no link.
		page.findViewById(R.id.btn_share).performClick();
		// The started intent carries the actual send intent inside EXTRA_INTENT, as a chooser
		// does, and its text is the ad's name alone.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ad 2", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPageWithoutANumericIdHasNoCommentBar() {
		// An activityId that is not a number, such as x1, must still set up the page; only the
		// comment bar is hidden.
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("fileName", "<p>x</p>").putExtra("activityId", "x1");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.review_LL).getVisibility());
	}
}
