/*
 * Runs the account and wallet calls of RequestingServer against the Harness server.
 * Harness.request waits for each reply and returns either its data or its failure text.
 * Registering or logging in stores the user in UserShare, and later calls such as transfer and
 * goldCount act as that stored user. So the order of logins inside a test decides whose wallet is
 * read. Each test registers its own mobile number, except for the seeded users it logs in as.
 */
package com.branoria.branoria.http;

import static com.branoria.branoria.Harness.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.branoria.branoria.Harness;
import com.branoria.branoria.LoginActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.angle.Transaction;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.UserShare;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and wallet calls, through RequestingServer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestingServerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private User register(String mobile, String name, String password) {
		// Registration also logs the new user in, as the UserShare check in the first test shows.
		return (User) request(l -> RequestingServer.regist(app, mobile, name, password, "1234", l)).data;
	}

	@Before
	public void startServer() {
		Harness.server();
	}

	@Test
	public void registerThenLogInWithWrongAndRightPassword() {
		User me = register("13711110001", "阿明", "pw1");
		assertEquals("阿明", UserShare.getUser(app).getName());
		// A second registration with the same number fails with the server's message and stores
		// nothing.
		assertEquals("该手机号已注册", request(l -> RequestingServer.regist(app, "13711110001", "又一个", "x", "1234", l)).failure);

		assertEquals("密码错误", request(l -> RequestingServer.login(app, "13711110001", "bad", l)).failure);
		// The same failure text is also shown as a toast.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		User in = (User) request(l -> RequestingServer.login(app, "13711110001", "pw1", l)).data;
		assertEquals(me.getUserId(), in.getUserId());
		assertEquals("阿明", in.getName());
		// A successful login returns a non-empty sk for later calls.
		assertFalse(in.getSk().isEmpty());
	}

	@Test
	public void transferMovesGoldAndShowsInBothTransactionLists() {
		User payee = register("13711110002", "阿华", "pw2");
		request(l -> RequestingServer.login(app, "13900000011", "123456", l)); // 小明, 500 in the seed
		String to = payee.getUserId();
		// Checks run in order: a wrong password is refused first, then an amount above the 500
		// balance, then 30 succeeds.
		assertEquals("密码错误", request(l -> RequestingServer.transfer(app, to, "30", "bad", l)).failure);
		assertEquals("金币不足", request(l -> RequestingServer.transfer(app, to, "501", "123456", l)).failure);
		assertTrue(request(l -> RequestingServer.transfer(app, to, "30", "123456", l)).data instanceof User);

		// The payer's balance is 500 − 30 = 470.
		assertEquals("470", ((User) request(l -> RequestingServer.goldCount(app, l)).data).getGoldCount());
		Transaction out = latest();
		// Newest record on the payer's side: its type and the amount moved.
		assertEquals(10000, out.getType());
		assertEquals("30", out.getGoldCount());

		// Logs in as the payee so that goldCount and listTransaction read that wallet.
		request(l -> RequestingServer.login(app, "13711110002", "pw2", l));
		assertEquals("30", ((User) request(l -> RequestingServer.goldCount(app, l)).data).getGoldCount());
		Transaction in = latest();
		// The payee's record carries a different type from the payer's.
		assertTrue(in.getType() < 10000);
		assertEquals("30", in.getGoldCount());
		// Both sides' records share one relevance id, which ties them to the same transfer.
		assertEquals(out.getRelevanceId(), in.getRelevanceId());
	}

	@SuppressWarnings("unchecked")
	private Transaction latest() {
		// The first item of page "0" is taken to be the newest record.
		return ((List<Transaction>) request(l -> RequestingServer.listTransaction(app, "0", l)).data).get(0);
	}

	@Test
	public void anExpiredSkLogsOutAndOpensLogin() {
		register("13711110003", "阿强", "pw3");
		// A reset on another device ends the sessions, so the stored sk has expired.
		assertEquals("ok", request(l -> RequestingServer.resetPassword(app, "13711110003", "5678", "pw4", l)).data);

		// The next call with the old sk fails with log_expired, clears the stored user and starts
		// the login screen.
		Harness.Reply gold = request(l -> RequestingServer.goldCount(app, l));
		assertEquals(app.getString(R.string.log_expired), gold.failure);
		assertNull(UserShare.getUser(app));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
