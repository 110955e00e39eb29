package com.selrorel.uair;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.LocationClient;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.series.Series;
import com.selrorel.uair.provider.Device;
import com.selrorel.uair.provider.MainProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.Iterator;

import standin.DeviceStandIn;
import standin.WeatherStandIn;

/**
 * Starts the app with Robolectric as its host (mvn test-compile exec:exec): a device stand-in,
 * id A1 on 127.0.0.1:9901, and the weather stand-in run beside it, the phone is in 北京, and the
 * app has the device A1 saved. MainActivity runs for a few seconds; then what its screen shows is
 * printed. Robolectric only starts an app through a JUnit runner, which is why this has a @Test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		new DeviceStandIn(9901, "A1", 35, 22, 45, 0.08, System.out);
		WeatherStandIn weather = new WeatherStandIn(0, Paths.get("stubs/weather/forecast.tsv"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(weather.getPort()));
		System.setProperty(LocationClient.CITY_PROPERTY, "北京");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		RuntimeEnvironment.getApplication().getContentResolver().insert(MainProvider.sDeviceUri,
				new Device("A1", "127.0.0.1", 9901, "Living room").toContentValues());
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		Host host = new Host();
		host.runUntil(() -> false, 4000);
		System.out.println("The main screen shows:");
		print(controller.get().getWindow().getDecorView());
		host.stop();
	}

	private static void print(View view) {
		String line = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = ((TextView) view).getText().toString();
		} else if (view instanceof NetworkImageView) {
			line = ((NetworkImageView) view).getImageURL()
					+ (isLoaded((NetworkImageView) view) ? " (loaded)" : " (not loaded)");
		} else if (view instanceof ViewPager) {
			line = "page " + (((ViewPager) view).getCurrentItem() + 1) + " of "
					+ ((ViewPager) view).getAdapter().getCount();
		} else if (view instanceof GraphView) {
			GraphView graph = (GraphView) view;
			Series<?> series = graph.getSeries().get(0);
			LabelFormatter labels = graph.getGridLabelRenderer().getLabelFormatter();
			line = countPoints(graph) + " points, "
					+ labels.formatLabel(series.getLowestValueX(), true) + " to "
					+ labels.formatLabel(series.getHighestValueX(), true);
		}
		if (line != null && view.getId() != View.NO_ID) {
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
					+ ": " + line);
		}
		if (view instanceof ViewGroup) {
			for (int index = 0; index < ((ViewGroup) view).getChildCount(); ++index) {
				print(((ViewGroup) view).getChildAt(index));
			}
		}
	}

	/**
	 * Whether the view shows a bitmap: with no image, it holds a drawable without one.
	 */
	static boolean isLoaded(NetworkImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	static int countPoints(GraphView graph) {
		Series<?> series = graph.getSeries().get(0);
		int points = 0;
		for (Iterator<?> it = series.getValues(series.getLowestValueX(),
				series.getHighestValueX()); it.hasNext(); it.next()) {
			++points;
		}
		return points;
	}
}
