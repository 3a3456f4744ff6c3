package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK, which cannot be had here (no share platforms or their apps).
 * openShare hands the content on to the system share sheet: an ACTION_SEND "text/plain" intent,
 * wrapped by Intent.createChooser and started from the given activity. It carries the content set
 * for the first platform in setPlatforms order that has one (else the first content set, else the
 * plain setShareContent text): EXTRA_TEXT is its text followed by its target URL when set, and
 * EXTRA_SUBJECT is its title when set.
 */
public class UMSocialService {

	/** The panel's settings: which platforms, in what order. Sign-in handlers need no setup here. */
	public static class Config {
		private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

		public void setSsoHandler(UMSsoHandler handler) {
		}

		public void setPlatforms(SHARE_MEDIA... platforms) {
			this.platforms = Arrays.asList(platforms);
		}
	}

	private final Config config = new Config();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
	private String text;

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setShareMedia(BaseShareContent content) {
		media.put(content.getPlatform(), content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		BaseShareContent content = null;
		for (SHARE_MEDIA platform : config.platforms) {
			content = media.get(platform);
			if (content != null) {
				break;
			}
		}
		if (content == null && !media.isEmpty()) {
			content = media.values().iterator().next();
		}
		String body = content != null && content.getShareContent() != null ? content.getShareContent() : text;
		body = body == null ? "" : body;
		String url = content == null ? null : content.getTargetUrl();
		if (!TextUtils.isEmpty(url) && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (content != null && !TextUtils.isEmpty(content.getTitle())) {
			send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
