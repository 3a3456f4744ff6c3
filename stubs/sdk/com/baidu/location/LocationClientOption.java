package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options (see LocationClient). The fix is the one set for
 * this machine, so the coordinate type and scan span change nothing; setIsNeedAddress decides
 * whether the fix carries a city.
 */
public class LocationClientOption {

	boolean needAddress;

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int millis) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
