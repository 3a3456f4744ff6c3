/*
 * A serializable upload tally. The click and show counters and the time start at 0, and the
 * advertisement id and clickDates stay null until set. Every field has a plain getter and setter
 * that store the value without checks.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class UploadCount implements Serializable {
	private static final long serialVersionUID = 1L;

	private String advertisementId;
	private int highClickCount = 0;// 板报上传高价竞价的点击计数
	private int lowerClickCount = 0;// 板报上传普通竞价的点击计数
	private int showCounts = 0;// 已经上传的显示计数
	/**
	 * A long that defaults to 0; a value of 0 means no time has been stored yet.
	 */
	private long time = 0;// 已经上传的时间
	/**
	 * All click times are kept in one String; its format is not checked here.
	 */
	private String clickDates;// 点击的时间

	public String getAdvertisementId() {
		return advertisementId;
	}

	public void setAdvertisementId(String adId) {
		this.advertisementId = adId;
	}

	public int getHighClickCount() {
		return highClickCount;
	}

	public void setHighClickCount(int highClickCount) {
		this.highClickCount = highClickCount;
	}

	public int getLowerClickCount() {
		return lowerClickCount;
	}

	public void setLowerClickCount(int lowerClickCount) {
		this.lowerClickCount = lowerClickCount;
	}

	public int getShowCounts() {
		return showCounts;
	}

	public void setShowCounts(int showCounts) {
		this.showCounts = showCounts;
	}

	public String getClickDates() {
		return clickDates;
	}

	public void setClickDates(String clickDates) {
		this.clickDates = clickDates;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
