/*
 * Holds one earnings row as three texts filled from JSON by field name; a JSON number such as 12.5
 * arrives as "12.5", and an absent key leaves the field null.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * One row of the earnings list.
 */
public class EarningsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String amount;
	private String time;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
