package com.branoria.branoria.util;

/**
 * App ids and keys of the share platforms (placeholders; the share service is a stand-in).
 */
public class Constants {
	public static final String QQ_APPID = "branoria-qq-appid";
	public static final String QQ_APPKEY = "branoria-qq-appkey";
	public static final String WX_APPID = "branoria-wx-appid";
	public static final String WX_APPKEY = "branoria-wx-appkey";
}
