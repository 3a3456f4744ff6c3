/*
 * A serializable holder for one advertisement record. It can also carry optional payloads: a
 * Weather, an Air reading and a list of AngelBean. Every field is private and is reached through a
 * plain getter and setter pair that stores or returns the reference without checks. Ids, counts,
 * flags and dates are all kept as String; only res and the two award-gold values are int. Java
 * serialization needs every non-null object it reaches to be serializable, so Weather, Air and
 * each AngelBean in the list must be serializable too when an instance is written out.
 */
package com.branoria.branoria.bean;

import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.Weather;

import java.io.Serializable;
import java.util.List;

public class Advertisement implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String, so compare ids with equals rather than ==.
	 */
	private String advertisementId;
	private String type;
	private String name;
	private String imagePath;
	private String zakerImagePath;
	/**
	 * A String flag rather than a boolean; nothing here checks which values it holds.
	 */
	private String islink;
	private String path;
	private String content;
	/**
	 * The field, getter and setter all use this spelling, so callers must use it as it stands.
	 */
	private String relaseDate;
	private String limitType;
	/**
	 * This and the click, show, house, share and vote counts are Strings, so they must be parsed
	 * before any arithmetic and are null until set.
	 */
	private String originalLimitCount;
	private String usedLimitCount;
	private String showCount;
	private String checkStatus;
	private String highClickCount;
	private String lowerClickCount;
	private String createDate;
	private String houseCount;
	private String shareCount;
	private String voteCount;
	private String date;
	private String zakerChannelPk;//频道id
	private String zakerArticlePk;//文章id
	/**
	 * Defaults to 0 when no setter has run, unlike the String fields, which default to null.
	 */
	private int res;
	/**
	 * These three payloads are null unless set; the setter stores the list reference it is given
	 * as is.
	 */
	private Weather weather;
	private Air air;
	private List<AngelBean> angelBeanList;
	/**
	 * Both award values are int and default to 0 when unset.
	 */
	private int lowerAwardGold;//最低计划竞价消费值
	private int highAwardGold;//最高计划竞价消费值
	
	public int getHighAwardGold() {
		return highAwardGold;
	}
	public void setHighAwardGold(int highAwardGold) {
		this.highAwardGold = highAwardGold;
	}
	public int getLowerAwardGold() {
		return lowerAwardGold;
	}
	public void setLowerAwardGold(int lowerAwardGold) {
		this.lowerAwardGold = lowerAwardGold;
	}
	public Air getAir() {
		return air;
	}
	public void setAir(Air air) {
		this.air = air;
	}
	public Weather getWeather() {
		return weather;
	}
	public void setWeather(Weather weather) {
		this.weather = weather;
	}
	public List<AngelBean> getAngelBeanList() {
		return angelBeanList;
	}
	public void setAngelBeanList(List<AngelBean> angelBeanList) {
		this.angelBeanList = angelBeanList;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getAdvertisementId() {
		return advertisementId;
	}
	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getZakerImagePath() {
		return zakerImagePath;
	}
	public void setZakerImagePath(String zakerImagePath) {
		this.zakerImagePath = zakerImagePath;
	}
	public String getIslink() {
		return islink;
	}
	public void setIslink(String islink) {
		this.islink = islink;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRelaseDate() {
		return relaseDate;
	}
	public void setRelaseDate(String relaseDate) {
		this.relaseDate = relaseDate;
	}
	public String getLimitType() {
		return limitType;
	}
	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}
	public String getOriginalLimitCount() {
		return originalLimitCount;
	}
	public void setOriginalLimitCount(String originalLimitCount) {
		this.originalLimitCount = originalLimitCount;
	}
	public String getUsedLimitCount() {
		return usedLimitCount;
	}
	public void setUsedLimitCount(String usedLimitCount) {
		this.usedLimitCount = usedLimitCount;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getHighClickCount() {
		return highClickCount;
	}
	public void setHighClickCount(String highClickCount) {
		this.highClickCount = highClickCount;
	}
	public String getLowerClickCount() {
		return lowerClickCount;
	}
	public void setLowerClickCount(String lowerClickCount) {
		this.lowerClickCount = lowerClickCount;
	}
	public String getShowCount() {
		return showCount;
	}
	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}
	public String getHouseCount() {
		return houseCount;
	}
	public void setHouseCount(String houseCount) {
		this.houseCount = houseCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getZakerArticlePk() {
		return zakerArticlePk;
	}
	public void setZakerArticlePk(String zakerArticlePk) {
		this.zakerArticlePk = zakerArticlePk;
	}
	public String getZakerChannelPk() {
		return zakerChannelPk;
	}
	public void setZakerChannelPk(String zakerChannelPk) {
		this.zakerChannelPk = zakerChannelPk;
	}
}
