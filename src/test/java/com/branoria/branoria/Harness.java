package com.branoria.branoria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Shared test helpers: the stand-in server, waiting on the paused main looper, requests, the media store. */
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

	/** This test's application (each test has its own). */
	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What one request handed its listener. */
	public static class Reply implements RequestingServer.AsyncHttpGetDataListener {
		public Object data;
		/** The failure message; null unless onFailure ran. */
		public String failure;
		public boolean done;

		public void onSuccess(Object obj) {
			data = obj;
			done = true;
		}

		public void onFailure(String content) {
			failure = String.valueOf(content);
			done = true;
		}
	}

	/** Runs one request through RequestingServer and waits for its reply. */
	public static Reply request(Consumer<RequestingServer.AsyncHttpGetDataListener> request) {
		Reply reply = new Reply();
		request.accept(reply);
		idleUntil(() -> reply.done, 10000);
		return reply;
	}

	/** Runs one request and returns what it handed onSuccess; fails on onFailure. */
	public static Object call(Consumer<RequestingServer.AsyncHttpGetDataListener> request) {
		Reply reply = request(request);
		if (reply.failure != null) {
			fail(reply.failure);
		}
		return reply.data;
	}

	/** Logs a seeded user in (password 123456); RequestingServer.login stores the user and sk. */
	public static User login(String phone) {
		return (User) call(l -> RequestingServer.login(app(), phone, "123456", l));
	}

	/**
	 * The media store, which Robolectric lacks: a camera intent asks it to scan its output file (arg),
	 * and a gallery pick reads the picture's path from its DATA column, here always PICTURE.
	 */
	public static class Media extends ContentProvider {
		public static String PICTURE;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { PICTURE });
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
