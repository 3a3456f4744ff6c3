package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share SDK's factory (see UMSocialService): a fresh service per call.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
