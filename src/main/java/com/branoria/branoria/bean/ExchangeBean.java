/*
 * Holds one exchange row, a title and an amount, as plain text; a null JSON value or an absent key
 * leaves that field null.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * One row of the exchange list.
 */
public class ExchangeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String amount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
