package com.branoria.branoria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.UserShare;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the stand-in server, and waiting on the paused main looper. */
public final class Harness {

	private static StubServer server;

	private Harness() {
	}

	/** A fresh stand-in server in its seed state (the previous one stops); the app is pointed at it. */
	public static StubServer server() {
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(0);
		System.setProperty("branoria.server", server.base());
		return server;
	}

	/** Runs the main looper until cond holds; fails after ms milliseconds. */
	public static void idleUntil(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("still waiting after " + ms + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs a seeded user in through the app's own call (which stores the user and sk) and waits for it. */
	public static void login(String phone) {
		final Context app = RuntimeEnvironment.getApplication();
		RequestingServer.login(app, phone, "123456", new RequestingServer.AsyncHttpGetDataListener() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFailure(String content) {
			}
		});
		idleUntil(() -> UserShare.getUser(app) != null, 10000);
	}
}
