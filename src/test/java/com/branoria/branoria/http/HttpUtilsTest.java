package com.branoria.branoria.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests to the hosts the code names reach the server that the setting names. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers with the method, the path and query it got, and the body it was sent.
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ysp/";
		System.setProperty(Urls.SERVER_PROPERTY, base);
	}

	@After
	public void stopServer() {
		System.clearProperty(Urls.SERVER_PROPERTY);
		server.stop(0);
	}

	@Test
	public void bothHostsAndTheWarningCheckMapOntoTheSetting() {
		assertEquals(base + "api/login?", Urls.rewrite("http://203.0.113.1:8080/ysp/api/login?"));
		assertEquals(base + "upload/a.jpg", Urls.rewrite("http://203.0.113.10:8080/ysp/upload/a.jpg"));
		assertEquals(base + "spec_check.json", Urls.rewrite("http://check.example/spec_check.json"));
		assertEquals("http://www.share-site.example/", Urls.rewrite("http://www.share-site.example/"));
		System.clearProperty(Urls.SERVER_PROPERTY);
		assertEquals("http://203.0.113.1:8080/ysp/api/x", Urls.rewrite("http://203.0.113.10:8080/ysp/api/x"));
	}

	@Test
	public void postAndGetReachTheSetServer() throws Exception {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("mobile", "13800000000"));
		fields.add(new MyMap("selectCityId", 2));
		String post = call(true, "http://203.0.113.10:8080/ysp/api/mall/allGoods", fields);
		assertTrue(post, post.startsWith("POST /ysp/api/mall/allGoods\n"));
		assertTrue(post, post.contains("name=\"mobile\"") && post.contains("13800000000"));
		assertTrue(post, post.contains("name=\"selectCityId\""));

		String get = call(false, "http://check.example/spec_check.json", new ArrayList<MyMap>());
		assertTrue(get, get.startsWith("GET /ysp/spec_check.json"));
	}

	private String call(boolean post, String url, List<MyMap> fields) throws Exception {
		final String[] result = new String[1];
		HttpUtils.AsyncHttpResponseListener listener = new HttpUtils.AsyncHttpResponseListener() {
			public void onSuccess(String content) {
				result[0] = content;
			}

			public void onFailure(String statusCode, String content) {
				result[0] = "failure " + statusCode + " " + content;
			}
		};
		if (post) {
			HttpUtils.httpPost(RuntimeEnvironment.getApplication(), url, fields, true, listener);
		} else {
			HttpUtils.httpGet(RuntimeEnvironment.getApplication(), url, fields, true, listener);
		}
		long deadline = System.currentTimeMillis() + 10000;
		while (result[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result[0];
	}
}
