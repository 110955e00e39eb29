package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client, which is not served here. The phone's city is the
 * system property baidu.location.city: once started, each requestLocation() reports it to the
 * registered listeners on the main thread. With no city set nothing is reported.
 */
public class LocationClient {

	public static final String CITY_PROPERTY = "baidu.location.city";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
	}

	public void requestLocation() {
		final String city = System.getProperty(CITY_PROPERTY);
		if (!mStarted || city == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A stop before the fix arrives drops it.
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(new BDLocation(city));
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
