/*
 * Builds and opens the Umeng social share panel for one title, text and link. The constructor
 * registers SSO handlers on mController, installs a share-content object for each platform, and
 * then calls addCustomPlatforms, which fixes the panel entries and calls openShare. Creating an
 * instance therefore shows the panel at once. All state lives in mController and the Activity
 * passed in.
 */
package com.branoria.branoria.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.branoria.branoria.R;

public class ShareUtil {

	/**
	 * Obtained from UMServiceFactory under the "com.umeng.share" descriptor. Every handler,
	 * config, content and openShare call in this class goes through it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;
	private Activity context;

	/**
	 * The order of these calls matters: handlers and content must be on mController before
	 * addCustomPlatforms calls openShare with this Activity.
	 */
	public ShareUtil(Activity context, String title, String content, String url) {
		this.context = context;
		//1配置平台
		configPlatforms();
		//2设置要分享的内容
		setShareContent(title,content, url);
		//3添加平台
		addCustomPlatforms();
	}

	/**
	 * 添加自定义平台
	 */
	private void addCustomPlatforms() {
		addWXPlatform();
		addQQQZonePlatform();
		// Sets which entries the panel shows and their order: WEIXIN, WEIXIN_CIRCLE, QQ, QZONE,
		// SINA.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		mController.openShare(context, false);
	}


	/**
	 * 配置分享平台参数
	 */
	private void configPlatforms() {
		// 添加新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博sso授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加QQ、QZone平台
		addQQQZonePlatform();
		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	/**
	 * 添加QQ、QZone平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = Constants.QQ_APPID;
		String appKey = Constants.QQ_APPKEY;

		// 添加qq支持, 并且设置 qq分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
		// The QQ handler's target is a fixed URL, not the url argument. QQShareContent sets its
		// own target later, and only when url is non-empty.
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}


	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// One app id and key from Constants serve both the chat handler and the circle handler
		// below.
		String appId = Constants.WX_APPID;
		String appKey = Constants.WX_APPKEY;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appKey);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appKey);
		// setToCircle(true) makes this second handler, built with the same id and key, serve
		// WEIXIN_CIRCLE instead of WEIXIN.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置要分享的内容
	 */
	private void setShareContent(String title, String content, String url) {
		// Two images come from R.drawable.logo. bitmap is taken from the drawable and used only
		// for qzoneImage. image is decoded through BitmapFactory, given the title, and attached to
		// every platform's content.
		Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.logo)).getBitmap();
		UMImage image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
		image.setTitle(title);
		//设置分享平台
		// 添加新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博sso授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加qzone
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, "YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 设置分享内容
		mController.setShareContent(content);
		//设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(image);
		if(!TextUtils.isEmpty(url)){
			weixinContent.setTargetUrl(url);
		}
		mController.setShareMedia(weixinContent);
		//设置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(image);
		if(!TextUtils.isEmpty(url)){
			circleMedia.setTargetUrl(url);
		}
		mController.setShareMedia(circleMedia);
		//设置qq空间分享内容
		UMImage qzoneImage = new UMImage(context, bitmap);
		qzoneImage.setTargetUrl(url);
		QZoneShareContent qzone = new QZoneShareContent();
		// QZONE and SINA append url to the text. With an empty url only content remains, while a
		// null url appends the literal "null" through string concatenation.
		qzone.setShareContent(content+url);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareMedia(image);
		qzone.setShareImage(qzoneImage);
		if(!TextUtils.isEmpty(url)){
			qzone.setTargetUrl(url);
		}
		mController.setShareMedia(qzone);
		//设置qq分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		if(!TextUtils.isEmpty(url)){
			qqShareContent.setTargetUrl(url);
		}
		qqShareContent.setShareImage(image);
		// The content objects for WEIXIN, the circle, QZONE, QQ and SINA are each created and
		// registered on mController with setShareMedia.
		mController.setShareMedia(qqShareContent);
		//sina微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(content+url);
		sinaContent.setShareImage(image);
		if(!TextUtils.isEmpty(url)){
			sinaContent.setTargetUrl(url);
		}
		mController.setShareMedia(sinaContent);
	}

}
