package com.branoria.branoria;

import static org.junit.Assert.fail;

import android.content.Context;

import com.branoria.branoria.http.RequestingServer;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** The mall tests' calls through RequestingServer: a seeded user's session, and one call's data. */
final class MallCalls {

	private MallCalls() {
	}

	/** This test's application (each test has its own). */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs a seeded user in (password 123456); RequestingServer.login stores the user and sk. */
	static void login(String mobile) {
		call(l -> RequestingServer.login(app(), mobile, "123456", l));
	}

	/** Runs one request and returns what it handed onSuccess; fails on onFailure. */
	static Object call(Consumer<RequestingServer.AsyncHttpGetDataListener> request) {
		Object[] out = new Object[1];
		boolean[] done = new boolean[1];
		request.accept(new RequestingServer.AsyncHttpGetDataListener() {
			public void onSuccess(Object obj) {
				out[0] = obj;
				done[0] = true;
			}

			public void onFailure(String content) {
				fail(content);
			}
		});
		Harness.idleUntil(() -> done[0], 10000);
		return out[0];
	}
}
