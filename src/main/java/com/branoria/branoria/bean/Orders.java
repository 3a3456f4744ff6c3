/*
 * A serializable purchase record. Every field is private and typed as String, including the ids,
 * count and gold price, and each has a plain getter and setter that store or return the value
 * without checks. Callers must parse count and priceOfGold before doing arithmetic, and each field
 * is null until its setter runs.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class Orders implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids are Strings, so compare them with equals rather than ==.
	 */
	private String buyRecordId;
	private String userId;
	private String shopId;
	private String buyGoodsName;
	private String goodsSmallImagePath;
	private String goodsId;
	/**
	 * Count and price are Strings; multiplying them for a total needs both parsed first, and a
	 * null or non-numeric value fails to parse.
	 */
	private String count;
	private String priceOfGold;
	private String ackStatus; // 订单状态
	private String createDate; // 订单创建时间
	private String ackDate;// 订单激活时间
	private String valicode;// 验证码

	public String getValicode() {
		return valicode;
	}

	public void setValicode(String valicode) {
		this.valicode = valicode;
	}

	public String getBuyRecordId() {
		return buyRecordId;
	}

	public void setBuyRecordId(String buyRecordId) {
		this.buyRecordId = buyRecordId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getBuyGoodsName() {
		return buyGoodsName;
	}

	public void setBuyGoodsName(String buyGoodsName) {
		this.buyGoodsName = buyGoodsName;
	}

	public String getGoodsSmallImagePath() {
		return goodsSmallImagePath;
	}

	public void setGoodsSmallImagePath(String goodsSmallImagePath) {
		this.goodsSmallImagePath = goodsSmallImagePath;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPriceOfGold() {
		return priceOfGold;
	}

	public void setPriceOfGold(String priceOfGold) {
		this.priceOfGold = priceOfGold;
	}

	public String getAckStatus() {
		return ackStatus;
	}

	public void setAckStatus(String ackStatus) {
		this.ackStatus = ackStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAckDate() {
		return ackDate;
	}

	public void setAckDate(String ackDate) {
		this.ackDate = ackDate;
	}
}
