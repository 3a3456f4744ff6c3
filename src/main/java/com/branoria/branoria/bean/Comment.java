/*
 * A serializable comment record that keeps the user and the angel both as flat fields, such as
 * userId and angelName, and as nested User and AngelBean objects, under a fixed serialVersionUID.
 */
package com.branoria.branoria.bean;

import com.branoria.branoria.angle.AngelBean;

import java.io.Serializable;

public class Comment implements Serializable{
	private static final long serialVersionUID = 3070880302350600114L;
	public int angelCommentId;
	public int userId;
	public String userName;
	public int angelId;
	public String angelName;
	public int serialNumber;
	public String content;
	public String createDate;
	public User user;
	public AngelBean angel;
	public int checkStatus;
	public String headImagePath;
	public String adActivityName;
	public String adActivity;
	public int adActivityId;
}
