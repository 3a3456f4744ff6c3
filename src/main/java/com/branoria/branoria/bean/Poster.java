/*
 * A serializable poster record with public fields for its id, status, linked goods id, image, name
 * and creation date.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class Poster implements Serializable{
	private static final long serialVersionUID = 1L;

	public int innerAdvertisementId;//海报id
	public int checkStatus;
	public int goodsId;
	public String imagePath;
	public String name;
	public String createDate;
}
