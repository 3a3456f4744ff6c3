package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * An ad type the user may subscribe to. selected is the client's check mark only.
 */
public class Adtypes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String advertisementTypeId;
	private String name;
	private boolean selected;

	public String getAdvertisementTypeId() {
		return advertisementTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
