package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's per-platform content (see controller.UMSocialService), shared
 * by the *ShareContent classes: a text, a title and a target URL for one platform. Images are kept
 * out of the system share sheet, which is sent text only.
 */
public class BaseShareContent {

	private final SHARE_MEDIA platform;
	private String text;
	private String title;
	private String targetUrl;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
	}

	public void setShareImage(UMImage image) {
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getShareContent() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
