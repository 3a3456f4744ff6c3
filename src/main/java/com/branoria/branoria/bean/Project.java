/*
 * Holds one fund-project row, its name, content and date, all as text; the date keeps whatever
 * form the server sends, since JsonUtil copies a value's text unchanged.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * One row of the fund projects list.
 */
public class Project implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String content;
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
