/*
 * Holds today's summary as strings, each stored unchanged by its setter and null until set. fa and
 * fb can be passed to Utils.getWeatherImage, which also matches a code read without its leading
 * zero and returns 0 for an unknown or null code.
 */
package com.branoria.branoria.weather.bean;

import java.io.Serializable;

/**
 * Today's weather; fa/fb are the weather codes of day and night.
 */
public class ToDayWeather implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	/**
	 * Kept as received; no date parsing is applied to it here.
	 */
	private String date_y;
	private String week;
	private String temperature;
	private String weather;
	private String fa;
	private String fb;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getFa() {
		return fa;
	}

	public void setFa(String fa) {
		this.fa = fa;
	}

	public String getFb() {
		return fb;
	}

	public void setFb(String fb) {
		this.fb = fb;
	}
}
