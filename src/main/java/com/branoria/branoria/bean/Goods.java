/*
 * A serializable goods record with public fields. Prices are float, coordinates are double and
 * distance is int. isCollect is an int flag while donation is a boolean.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class Goods implements Serializable{
	private static final long serialVersionUID = 1L;
	public int goodsId;
	public int cityId;
	public String shopName;
	public String cityName;
	public int shopId;
	public int checkStatus;
	public String name;
	public String specification;
	public float priceOfGold;
	public float originalPriceOfGold;
	public int stockCount;
	public int saleCount;
	public String createDate;
	public String smallImagePath;
	public String bigImagePath;
	public String widImagePath;
	public String description;
	public int browseCount;
	public int type;
	public int isCollect;
	public int distance;
	public double longitude;
	public double latitude;
	public boolean donation;
}
