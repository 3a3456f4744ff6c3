/*
 * A plain serializable holder of three strings with no checks: each setter stores its argument as
 * given, and every field starts null. The fixed serialVersionUID keeps serialized copies readable
 * while the fields stay the same.
 */
package com.branoria.branoria.weather.bean;

import java.io.Serializable;

/**
 * The city's air quality now (JSON key "AQI").
 */
public class Air implements Serializable {
	private static final long serialVersionUID = 1L;
	private String AQI;
	private String quality;
	private String date;

	public String getAQI() {
		return AQI;
	}

	public void setAQI(String AQI) {
		this.AQI = AQI;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
