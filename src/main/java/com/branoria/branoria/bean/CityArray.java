package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * A picture entry of DrinkDetailsActivity: image2 is a drawable id.
 */
public class CityArray implements Serializable {
	private static final long serialVersionUID = 1L;
	private int image2;

	public int getImage2() {
		return image2;
	}

	public void setImage2(int image2) {
		this.image2 = image2;
	}
}
