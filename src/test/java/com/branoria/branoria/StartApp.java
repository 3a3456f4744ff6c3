package com.branoria.branoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start (not a test: surefire does not pick this name up). Run: mvn -B test -Dtest=StartApp
 * [-Dstart.login=13900000011:123456]. It starts the stand-in server with its seed data, lets the host
 * (Robolectric) create MyApp from the manifest, launches the manifest's MAIN/LAUNCHER activity from the
 * launcher intent, prints the visible texts of the screen that opened and writes a PNG of it under
 * target/. With start.login it types the phone and password into that login form, taps login, and
 * does the same for the screen the app opens next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void server() {
		StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
		System.setProperty("branoria.server", server.base());
		System.out.println("stand-in server: " + server.base());
	}

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		String login = System.getProperty("start.login", "");
		if (login.contains(":") && screen.findViewById(R.id.login_btn) != null) {
			((EditText) screen.findViewById(R.id.username_et)).setText(login.substring(0, login.indexOf(':')));
			((EditText) screen.findViewById(R.id.password_et)).setText(login.substring(login.indexOf(':') + 1));
			screen.findViewById(R.id.login_btn).performClick();
			settle(screen);
			screen = show(screen);
		}
	}

	/** Launches an intent's activity; follows it on when it hands straight on to another screen. */
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		settle(a);
		return show(a);
	}

	/** The screen the user now sees: the next one started if this one finished, printed and drawn. */
	private Activity show(Activity a) throws Exception {
		Intent next = shadowOf(a).peekNextStartedActivity();
		if (a.isFinishing() && next != null) {
			shadowOf(a).getNextStartedActivity();
			return open(next);
		}
		System.out.println("\n== " + a.getClass().getSimpleName() + " ==");
		for (String t : texts(a.getWindow().getDecorView(), new ArrayList<String>())) {
			System.out.println(t);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		String png = "target/start-" + a.getClass().getSimpleName() + ".png";
		draw(a.getWindow().getDecorView(), png);
		System.out.println("picture: " + png);
		return a;
	}

	/** Runs the app (looper, frames, server replies) until its texts stay the same for a second. */
	private static void settle(Activity a) throws InterruptedException {
		String last = "";
		long end = System.currentTimeMillis() + 15000, stable = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			String now = texts(a.getWindow().getDecorView(), new ArrayList<String>()).toString() + a.isFinishing();
			if (!now.equals(last)) {
				last = now;
				stable = System.currentTimeMillis();
			}
		}
	}

	/** The texts on screen in layout order; an empty field shows its hint in brackets. */
	private static List<String> texts(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			CharSequence t = e.getText().length() == 0 ? e.getHint() : e.getTransformationMethod() == null ? e.getText()
					: e.getTransformationMethod().getTransformation(e.getText(), e);
			out.add("[" + (t == null ? "" : t.toString()) + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Draws the window's decor view into an ARGB_8888 bitmap and writes it as a PNG. */
	private static void draw(View decor, String path) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
