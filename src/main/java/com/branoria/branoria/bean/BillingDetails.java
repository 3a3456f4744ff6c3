package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * A bill's detail. slaveUser and shop arrive as JSON text of the other person and of the shop;
 * the client parses them into user and shopData.
 */
public class BillingDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String buyGoodsName;
	private String goodsSmallImagePath;
	private String goodsId;
	private String priceOfGold;
	private String goldCount;
	private String createDate;
	private String slaveUser;
	private String shop;
	private User user;
	private Shop shopData;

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

	public String getPriceOfGold() {
		return priceOfGold;
	}

	public void setPriceOfGold(String priceOfGold) {
		this.priceOfGold = priceOfGold;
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

	public String getSlaveUser() {
		return slaveUser;
	}

	public String getShop() {
		return shop;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Shop getShopData() {
		return shopData;
	}

	public void setShopData(Shop shopData) {
		this.shopData = shopData;
	}
}
