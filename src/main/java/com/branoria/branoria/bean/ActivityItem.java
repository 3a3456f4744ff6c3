/*
 * A serializable record for one activity, with public fields for ids, counts, dates, text, address
 * and contact.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class ActivityItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int exerciseId;
	public int userId;
	public int partakeCount;
	public int cityId;
	public int commentCount;
	public String startDate;
	public String imagePath;
	public String content;
	public String title;
	public String address;//地址
	public String linkman;//联系人
}
