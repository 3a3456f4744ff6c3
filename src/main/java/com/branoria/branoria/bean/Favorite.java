/*
 * Holds one collected goods item as four texts read from JSON by field name; a priceOfGold of 30
 * in the JSON arrives as "30".
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * A collected goods item.
 */
public class Favorite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String name;
	private String priceOfGold;
	/**
	 * Read-only through accessors; it is set by reflection, as JsonUtil does from the key
	 * smallImagePath.
	 */
	private String smallImagePath;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPriceOfGold() {
		return priceOfGold;
	}

	public void setPriceOfGold(String priceOfGold) {
		this.priceOfGold = priceOfGold;
	}

	public String getSmallImagePath() {
		return smallImagePath;
	}
}
