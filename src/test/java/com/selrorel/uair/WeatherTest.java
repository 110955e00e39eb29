package com.selrorel.uair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import standin.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private final Host mHost = new Host();
	private WeatherStandIn mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new WeatherStandIn(0, Paths.get("stubs/weather/forecast.tsv"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty(LocationClient.CITY_PROPERTY);
		mHost.stop();
		mServer.stop();
	}

	@Test
	public void forecastOfTheCityFillsTheThreeDays() throws Exception {
		// Set before the activity is built, because setup() starts it and the city is looked up
		// from then on.
		System.setProperty(LocationClient.CITY_PROPERTY, "北京");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View first = activity.findViewById(R.id.first);
		View last = activity.findViewById(R.id.last);
		// Runs the host up to 10000 ms until both icons hold a bitmap; the assertion fails if that
		// time runs out first.
		assertTrue(mHost.runUntil(() -> Start.isLoaded(icon(first))
				&& Start.isLoaded(icon(last)), 10000));

		assertEquals("北京", ((TextView) activity.findViewById(R.id.weather_title)).getText()
				.toString());
		assertEquals("周四", text(first, R.id.date));
		assertEquals("6℃", text(first, R.id.highest_temperature));
		assertEquals("-5℃", text(first, R.id.lowest_temperature));
		assertEquals("北风3-4级", text(first, R.id.wind));
		assertEquals("晴", text(first, R.id.weather));
		assertEquals("http://api.map.baidu.com/icons/sunny.png", icon(first).getImageURL());
		assertEquals("周五", text(activity.findViewById(R.id.middle), R.id.date));
		// A temperature without "~" shows as it came in both places.
		assertEquals("3℃", text(last, R.id.highest_temperature));
		assertEquals("3℃", text(last, R.id.lowest_temperature));
		assertEquals("http://api.map.baidu.com/icons/rain.png", icon(last).getImageURL());
	}

	@Test
	public void cityThatTheServiceLacksLeavesTheItems() throws Exception {
		System.setProperty(LocationClient.CITY_PROPERTY, "Atlantis");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A condition that is never true makes the host run the full 1500 ms, giving a reply time
		// to arrive before the checks.
		mHost.runUntil(() -> false, 1500);
		assertEquals("Atlantis", ((TextView) activity.findViewById(R.id.weather_title)).getText()
				.toString());
		// An empty date shows that the first item was never filled.
		assertEquals("", text(activity.findViewById(R.id.first), R.id.date));
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	private static NetworkImageView icon(View item) {
		return item.findViewById(R.id.ic_weather);
	}
}
