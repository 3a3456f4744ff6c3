package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * A city of the server's list. hot is "true" for the hot cities; sortLetters is set by the client.
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cityId;
	private String name;
	private String pinyin;
	private String hot;
	private String sortLetters;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
