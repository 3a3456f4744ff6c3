/*
 * Holds one forecast day as text, plus the day as a number. There are no checks: each setter
 * stores its argument unchanged, and fields start as null or 0.
 */
package com.branoria.branoria.weather.bean;

import java.io.Serializable;

/**
 * One day of the forecast. weather_id holds the JSON text of {fa, fb} until the client splits it;
 * dayTime is the date (yyyyMMdd) in milliseconds.
 */
public class FutureWeather implements Serializable {
	private static final long serialVersionUID = 1L;
	private String temperature;
	private String weather;
	private String wind;
	private String week;
	private String date;
	private String fa;
	private String fb;
	/**
	 * Has a getter but no setter, so nothing in this class assigns it, and it stays null unless
	 * the field is set directly.
	 */
	private String weather_id;
	/**
	 * Stays 0 until setDayTime is called. Utils.getDayTime also returns 0 for text that does not
	 * parse, so 0 means no usable day in either case.
	 */
	private long dayTime;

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

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getWeather_id() {
		return weather_id;
	}

	public long getDayTime() {
		return dayTime;
	}

	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}
}
