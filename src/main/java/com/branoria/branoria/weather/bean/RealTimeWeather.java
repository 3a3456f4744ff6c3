/*
 * Holds the current readings as text exactly as stored by the setters, with every field null until
 * set. Nothing is parsed here, so callers that need numbers must convert them and handle null
 * themselves.
 */
package com.branoria.branoria.weather.bean;

import java.io.Serializable;

/**
 * The weather now.
 */
public class RealTimeWeather implements Serializable {
	private static final long serialVersionUID = 1L;
	private String temp;
	private String wind_direction;
	private String wind_strength;
	private String humidity;
	/**
	 * Kept as text; nothing here turns it into milliseconds.
	 */
	private String time;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWind_direction() {
		return wind_direction;
	}

	public void setWind_direction(String wind_direction) {
		this.wind_direction = wind_direction;
	}

	public String getWind_strength() {
		return wind_strength;
	}

	public void setWind_strength(String wind_strength) {
		this.wind_strength = wind_strength;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
