package com.branoria.branoria.angle;

import java.io.Serializable;

/**
 * A wallet record. type below 10000 is income, 10000 and above spending (10001 a goods purchase);
 * createDate is "yyyy-MM-dd HH:mm:ss". timeLong and title are set by the client for sorting and grouping.
 */
public class Transaction implements Serializable {
	private static final long serialVersionUID = 1L;
	private String relevanceId;
	private int type;
	private String name;
	private String goldCount;
	private String createDate;
	private long timeLong;
	private String title;

	public String getRelevanceId() {
		return relevanceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
