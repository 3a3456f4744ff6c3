/*
 * Serializable holder that bundles current conditions, today's summary and the forecast list into
 * one object, so it can go to a listener or onto an Advertisement. Serializing it succeeds only if
 * the referenced objects and the list are serializable too.
 */
package com.branoria.branoria.weather.bean;

import java.io.Serializable;
import java.util.List;

public class Weather implements Serializable {


	private static final long serialVersionUID = 1L;
	
	private RealTimeWeather realTimeWeather;
	private ToDayWeather toDayWeather; 
	/**
	 * Stores whatever list reference the setter receives. WeatherRequestingServer sets it to the
	 * sorted list from WeatherSQLiteHelper.getData.
	 */
	private List<FutureWeather> futureWeatherList;
	
	public List<FutureWeather> getFutureWeatherList() {
		return futureWeatherList;
	}
	public void setFutureWeatherList(List<FutureWeather> futureWeatherList) {
		this.futureWeatherList = futureWeatherList;
	}
	public RealTimeWeather getRealTimeWeather() {
		return realTimeWeather;
	}
	public void setRealTimeWeather(RealTimeWeather realTimeWeather) {
		this.realTimeWeather = realTimeWeather;
	}
	public ToDayWeather getToDayWeather() {
		return toDayWeather;
	}
	public void setToDayWeather(ToDayWeather toDayWeather) {
		this.toDayWeather = toDayWeather;
	}
}
