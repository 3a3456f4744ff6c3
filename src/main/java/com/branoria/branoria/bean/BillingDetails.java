package com.branoria.branoria.bean;

/**
 * A bill's detail: the order's goods fields, the gold moved, and the other side. slaveUser and
 * shop arrive as JSON text of the other person and of the shop; the client parses them into user
 * and shopData.
 */
public class BillingDetails extends Orders {
	private static final long serialVersionUID = 1L;
	private String goldCount;
	private String slaveUser;
	private String shop;
	private User user;
	private Shop shopData;

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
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
