/*
 * Store record whose ids default to -1 and distance to 100 until set.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺信息
 */
public class Shop implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A value of -1 marks a shop or city id that has not been set.
	 */
	public int shopId = -1;
	public String name;
	public String address;
	public int cityId = -1;
	public String phone;
	public double longitude;
	public double latitude;
	public String imagePath;
	// 店铺信息显示关联产品
	public long distance = 100;// 距离
	/**
	 * Starts as an empty list rather than null, so callers can add to it or iterate over it
	 * directly.
	 */
	public ArrayList<Goods> goodss = new ArrayList<Goods>();// 商品list
	public Goods recommendGoods;// 推荐商品
	public Goods secondRecommendGoods;// 二级推荐商品
	public boolean isSeller = false;//是否是店家
}
