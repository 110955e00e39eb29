/*
 * Main screen with a pager of devices loaded from the content provider, an eight-hour line graph
 * and a three-day weather panel for the city the location client reports. onCreate builds the
 * views, starts locating and starts the device loader; each location fix starts an
 * UpdateWeatherTask that fetches the forecast and fills the three weather items. Between onStart
 * and onStop the activity stays bound to SyncService and passes its sync-result broadcasts to the
 * pager adapter. onResume and onPause tell the service to enable or disable syncing.
 */
package com.selrorel.uair;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.selrorel.uair.provider.Device;
import com.selrorel.uair.provider.MainProvider;
import com.selrorel.uair.provider.WeatherData;
import com.selrorel.uair.service.SyncService;
import com.selrorel.uair.util.BitmapCache;
import com.selrorel.uair.util.HourLabelFormatter;
import com.selrorel.uair.util.IntentExtra;
import com.selrorel.uair.util.Util;
import com.viewpagerindicator.PageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,
		DeviceListFragment.OnDeviceSelectedListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id passed to initLoader and matched again in onCreateLoader and onLoadFinished.
	 */
	private static final int DEVICE_LOADER = 0;

	private View mActionBarView;

	private Button mAddDevice;
	private Button mTitle;
	private ImageButton mShowDiagram;

	private ImageButton mSettings;

	private ServiceConnection mConnection;
	private BroadcastReceiver mSyncReceiver;

	private PageIndicator mIndicator;
	private ViewPager.SimpleOnPageChangeListener mPagerSelectedListener;
	private DialogFragment mDeviceListFragment;
	private DialogFragment mAddDeviceFragment;

	private ViewPager mViewPager;
	private DevicePagerAdapter mPagerAdapter;

	private GraphView mGraph;
	private TextView mGraphTitle;

	private TextView mWeatherTitle;
	private View mFirstWeatherItem;
	private View mMiddleWeatherItem;
	private View mLastWeatherItem;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	/**
	 * City from the latest location fix; the listener writes it and UpdateWeatherTask reads it to
	 * build the query.
	 */
	private String mCity;

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
	 * platform default charset; the input stream is left open for the caller.
	 */
	public static String readStream(InputStream is) throws IOException {
		final int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int len; (len = is.read(buffer, 0, bufferSize)) != -1;) {
			os.write(buffer, 0, len);
		}
		String result = os.toString();
		os.close();
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initWeather runs before startLocate so that mWeatherTitle and the request queue exist
		// before any location fix arrives.
		initActionBar();

		initViewPager();

		initGraph();

		initWeather();

		startLocate();

		mSettings = (ImageButton) findViewById(R.id.settings);
		mSettings.setOnClickListener(this);

		// Both callbacks are empty; the binding's effect here is that BIND_AUTO_CREATE keeps the
		// service created while the activity is started.
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		mSyncReceiver = new SyncReceiver();
		mDeviceListFragment = DeviceListFragment.newInstance();
		mAddDeviceFragment = AddDeviceFragment.newInstance();
		// Results arrive in onLoadFinished, which hands the cursor to the pager adapter.
		getLoaderManager().initLoader(DEVICE_LOADER, null, this);
	}

	private void initActionBar() {
		mActionBarView = findViewById(R.id.main_action_bar);
		mAddDevice = (Button) mActionBarView.findViewById(R.id.add_device);
		mTitle = (Button) mActionBarView.findViewById(android.R.id.title);
		mShowDiagram = (ImageButton) mActionBarView
				.findViewById(R.id.show_diagram);

		mAddDevice.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mShowDiagram.setOnClickListener(this);
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new DevicePagerAdapter(this);
		mViewPager.setAdapter(mPagerAdapter);
		// Sets the action-bar title to the selected page's title; onLoadFinished also calls it
		// directly so the title is filled in after each load.
		mPagerSelectedListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTitle.setText(mPagerAdapter.getPageTitle(position));
			}
		};
		mViewPager.setPageMargin((int) getResources().getDimension(
				R.dimen.page_margin));
		mViewPager.setPageMarginDrawable(new ColorDrawable(getResources()
				.getColor(android.R.color.background_light)));

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		// After setViewPager the indicator takes the pager's page-change events, so the title
		// listener is attached to the indicator, not to the pager.
		mIndicator.setOnPageChangeListener(mPagerSelectedListener);
	}

	private void initGraph() {
		mGraphTitle = (TextView) findViewById(R.id.graph_title);
		mGraphTitle.setText(R.string.graph_in_8_hours_title);
		mGraph = (GraphView) findViewById(R.id.graph);
		mGraph.getGridLabelRenderer()
				.setLabelFormatter(new HourLabelFormatter());
		Viewport viewport = mGraph.getViewport();
		// The x-axis spans the last eight hours with nine points at fixed y values; at hour 14 the
		// bounds run from 6 to 14, and at hour 3 they run from -5 to 3.
		viewport.setXAxisBoundsManual(true);
		int hour = Util.getHourOfDay();
		viewport.setMinX(hour - 8);
		viewport.setMaxX(hour);
		DataPoint[] dataPoints = new DataPoint[] {
				new DataPoint(hour - 8, 60),
				new DataPoint(hour - 7, 75),
				new DataPoint(hour - 6, 80),
				new DataPoint(hour - 5, 40),
				new DataPoint(hour - 4, 30),
				new DataPoint(hour - 3, 60),
				new DataPoint(hour - 2, 80),
				new DataPoint(hour - 1, 90),
				new DataPoint(hour, 60)
		};
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(
				dataPoints);
		series.setDrawBackground(true);
		series.setDrawDataPoints(true);
		mGraph.addSeries(series);
	}

	private void initWeather() {
		// The image loader shares this request queue and keeps bitmaps in BitmapCache;
		// updateWeatherItem passes it to each NetworkImageView.
		mRequestQueue = Volley.newRequestQueue(this);
		BitmapCache cache = new BitmapCache();
		mImageLoader = new ImageLoader(mRequestQueue, cache);

		mWeatherTitle = (TextView) findViewById(R.id.weather_title);
		View view = findViewById(R.id.weather_container);
		mFirstWeatherItem = view.findViewById(R.id.first);
		mMiddleWeatherItem = view.findViewById(R.id.middle);
		mLastWeatherItem = view.findViewById(R.id.last);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client and the Volley queue, both started from onCreate.
		stopLocate();
		mRequestQueue.stop();
	}

	private void startLocate() {
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Every fix overwrites the city, shows it and starts a new weather task, so each
				// later fix fetches the forecast again.
				mCity = bdLocation.getCity();
				mWeatherTitle.setText(mCity);
				new UpdateWeatherTask().execute();
			}
		};

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// requestLocation follows start so that a fix is asked for right away.
		mLocationClient.requestLocation();
	}

	private void stopLocate() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mLocationListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each bind and register here is undone in onStop, which keeps the calls paired across
		// start and stop cycles.
		bindService(new Intent(this, SyncService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		registerReceiver(mSyncReceiver, new IntentFilter(
				SyncService.SYNC_RESULT));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mSyncReceiver);
		unbindService(mConnection);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sync is enabled only while the activity is resumed; onPause sends the matching disable
		// action.
		startService(new Intent(this, SyncService.class).setAction(
				SyncService.ACTION_ENABLE_SYNC));
	}

	@Override
	protected void onPause() {
		super.onPause();
		startService(new Intent(this, SyncService.class).setAction(
				SyncService.ACTION_DISABLE_SYNC));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.title:
			mDeviceListFragment.show(getFragmentManager(), null);
			break;

		case R.id.add_device:
			mAddDeviceFragment.show(getFragmentManager(), null);
			break;

		case R.id.show_diagram:
			startActivity(new Intent(this, GraphActivity.class));
			break;

		case R.id.settings:
			// Builds a Device from the adapter's cursor at the current page and passes it to the
			// settings screen.
			startActivity(new Intent(this, SettingActivity.class).putExtra(
					IntentExtra.EXTRA_DEVICE, new Device(mPagerAdapter.getCursor(mViewPager
							.getCurrentItem()))));

			break;
		}
	}

	@Override
	public void onDeviceSelected(int position) {
		mViewPager.setCurrentItem(position);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Any other id returns null. The null projection, selection and sort order ask for all
		// columns of all rows in the provider's default order.
		CursorLoader loader = null;

		switch (id) {
		case DEVICE_LOADER:
			loader = new CursorLoader(this, MainProvider.sDeviceUri, null,
					null, null, null);
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case DEVICE_LOADER:
			// A null result is ignored. The adapter always takes the new cursor, since the loader
			// closes the old one, and an empty cursor leaves the title as it is.
			if (data != null) {
				mPagerAdapter.changeCursor(data);
				if (data.getCount() > 0) {
					mPagerSelectedListener
							.onPageSelected(mViewPager.getCurrentItem());
				}
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private void updateWeatherItem(View v, WeatherData weatherData) {
		TextView date = (TextView) v.findViewById(R.id.date);
		NetworkImageView weather_icon = (NetworkImageView) v
				.findViewById(R.id.ic_weather);
		TextView highest_temperature = (TextView) v
				.findViewById(R.id.highest_temperature);
		TextView lowest_temperature = (TextView) v
				.findViewById(R.id.lowest_temperature);
		TextView wind = (TextView) v.findViewById(R.id.wind);
		TextView weather = (TextView) v.findViewById(R.id.weather);

		// A range such as "20 ~ 10" is split into its high and low parts
		String highestTemp;
		String lowestTemp;
		if (weatherData.temperature.contains("~")) {
			final String[] temperatures = weatherData.temperature.split("~");
			// Only the high part gets the unit sign appended; without a range, both labels show
			// the raw text.
			highestTemp = temperatures[0].trim() + "\u2103";
			lowestTemp = temperatures[1].trim();
		} else {
			highestTemp = weatherData.temperature;
			lowestTemp = weatherData.temperature;
		}

		// The date label keeps only the first two characters of the date text.
		date.setText(weatherData.date.substring(0, 2));
		weather_icon.setImageUrl(weatherData.dayPictureUrl, mImageLoader);
		highest_temperature.setText(highestTemp);
		lowest_temperature.setText(lowestTemp);
		wind.setText(weatherData.wind);
		weather.setText(weatherData.weather);
	}

	private class SyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the action the receiver was registered for in onStart is handled; the device id
			// and the result bundle are handed to the pager adapter.
			if (SyncService.SYNC_RESULT.equals(action)) {
				mPagerAdapter.updateSyncResult(
						intent.getStringExtra(IntentExtra.EXTRA_DEVICE_ID),
						intent.getBundleExtra(IntentExtra.EXTRA_SYNC_RESULT));

			}
		}

	}

	private class UpdateWeatherTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			HttpURLConnection urlConnection = null;
			try {

				// The city is URL-encoded so spaces or non-ASCII names stay valid in the query,
				// and the app key comes from the string resources.
				String location = "&location=" + Uri.encode(mCity);
				String baidu_app_key = "&ak="
						+ getResources().getString(
								R.string.baidu_app_key_ios_uair);
				String strUrl = "http://api.map.baidu.com/telematics/v3/weather?output=json"
						+ location + baidu_app_key;
				URL url = new URL(strUrl);
				urlConnection = (HttpURLConnection) url
						.openConnection();
				// A status other than 200, a nonzero error field or a caught exception ends in the
				// null return at the end, which onPostExecute ignores.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					String strResult = readStream(inputStream);
					JSONObject result = new JSONObject(strResult);
					int error = result.getInt("error");
					if (error == 0) {
						JSONArray resultArray = result.getJSONArray("results");
						// Only the first entry of results is read; each element of its
						// weather_data array becomes one WeatherData, kept in order.
						JSONObject jsonObject = resultArray.getJSONObject(0);
						JSONArray weatherDataArray = jsonObject
								.getJSONArray("weather_data");

						int size = weatherDataArray.length();
						List<WeatherData> list = new ArrayList<WeatherData>();
						for (int index = 0; index < size; ++index) {
							list.add(new WeatherData(weatherDataArray
									.getJSONObject(index)));
						}
						return list;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Disconnecting also closes the response stream.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				// The three panel items take the first three forecast entries, in order.
				List<WeatherData> list = (List<WeatherData>) result;
				updateWeatherItem(mFirstWeatherItem, list.get(0));
				updateWeatherItem(mMiddleWeatherItem, list.get(1));
				updateWeatherItem(mLastWeatherItem, list.get(2));
			}
		}
	}
}
