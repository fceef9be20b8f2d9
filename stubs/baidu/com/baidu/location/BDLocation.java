/*
 * Stand-in for the Baidu location SDK (not available here): a found position and its address.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** The city the address begins with, up to its 市 ("" when the address names none). */
	public String getCity() {
		int end = addrStr.indexOf('市');
		return end < 0 ? "" : addrStr.substring(0, end + 1);
	}

	/** The place in words; here the same as the address. */
	public String getLocationDescribe() {
		return addrStr;
	}
}
