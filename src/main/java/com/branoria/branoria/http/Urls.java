package com.branoria.branoria.http;

/**
 * The server setting. The code names its server by two hosts and the warning check by a third;
 * rewrite() points all three at one base, read on every call from the JVM system property
 * "branoria.server" (default: the code's own address).
 */
public class Urls {
	public static final String SERVER_PROPERTY = "branoria.server";
	public static final String DEFAULT_BASE = "http://203.0.113.1:8080/ysp/";
	private static final String[] HOSTS = { DEFAULT_BASE, "http://203.0.113.10:8080/ysp/",
			"http://check.example/" };

	/** Keys for the SMS code service. */
	public static final String APPKEY = "branoria-sms-appkey";
	public static final String APPSECRET = "branoria-sms-appsecret";

	public static String getBase() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_BASE);
	}

	/**
	 * A URL that starts with one of the hosts gets the base in its place; any other URL is
	 * returned unchanged.
	 */
	public static String rewrite(String url) {
		if (url != null) {
			for (String host : HOSTS) {
				if (url.startsWith(host)) {
					return getBase() + url.substring(host.length());
				}
			}
		}
		return url;
	}
}
