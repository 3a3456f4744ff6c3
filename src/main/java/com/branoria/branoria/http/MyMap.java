package com.branoria.branoria.http;

/**
 * One request parameter. The value is a String, a File (sent as a file part) or another object
 * sent as its text, such as the Integer selectCityId.
 */
public class MyMap {
	private String key;
	private Object value;

	public MyMap(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
