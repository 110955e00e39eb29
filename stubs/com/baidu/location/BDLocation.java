package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (see LocationClient): only its city.
 */
public class BDLocation {

	private final String mCity;

	BDLocation(String city) {
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
