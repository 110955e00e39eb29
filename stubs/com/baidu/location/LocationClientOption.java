package com.baidu.location;

/**
 * Stand-in for the location SDK's options (see LocationClient); the stand-in keeps them only.
 */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mAddrType;
	private String mCoorType;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}
}
