package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (see LocationClient): a city name, present only when
 * the client's option asked for the address, and coordinates.
 */
public class BDLocation {

	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
