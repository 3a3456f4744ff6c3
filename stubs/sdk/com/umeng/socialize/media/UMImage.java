package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK's image (see BaseShareContent): the system share sheet is sent
 * text only, so the image and its title and link are not passed on.
 */
public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
