/*
 * Holds one earnings group, a name with its amount, both as text; JsonUtil skips the static
 * serialVersionUID and fills the two fields by matching key.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * A group of the earnings list.
 */
public class EarningsType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
