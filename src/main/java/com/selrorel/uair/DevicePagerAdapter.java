package com.selrorel.uair;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.service.SyncService;
import com.selrorel.uair.util.IntentExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per device row of the cursor, showing the device's latest sync result.
 */
public class DevicePagerAdapter extends PagerAdapter {

	private final Context mContext;
	private Cursor mCursor;
	// Rows are only ever added, so the rows below this count have been handed to SyncService.
	private int mSyncedRows;

	private final Map<String, Bundle> mSyncResults = new HashMap<String, Bundle>();
	private final List<View> mPages = new ArrayList<View>();

	public DevicePagerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The cursor is owned by the loader that delivered it, which also closes it.
	 */
	public void changeCursor(Cursor cursor) {
		mCursor = cursor;
		for (; mSyncedRows < cursor.getCount(); ++mSyncedRows) {
			mContext.startService(new Intent(mContext, SyncService.class)
					.setAction(SyncService.ACTION_SYNC_DEVICE)
					.putExtra(IntentExtra.EXTRA_DEVICE, new Device(getCursor(mSyncedRows))));
		}
		notifyDataSetChanged();
	}

	/**
	 * Moves the cursor to the row of that page and returns it.
	 */
	public Cursor getCursor(int position) {
		mCursor.moveToPosition(position);
		return mCursor;
	}

	public void updateSyncResult(String deviceId, Bundle result) {
		mSyncResults.put(deviceId, result);
		for (View page : mPages) {
			if (deviceId.equals(page.getTag())) {
				showSyncResult(page, result);
			}
		}
	}

	@Override
	public int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return new Device(getCursor(position)).name;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mContext).inflate(R.layout.page_device, container, false);
		String deviceId = new Device(getCursor(position)).id;
		page.setTag(deviceId);
		showSyncResult(page, mSyncResults.get(deviceId));
		container.addView(page);
		mPages.add(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mPages.remove(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Pages are made again on each change, so that they follow the cursor's rows.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	private void showSyncResult(View page, Bundle result) {
		if (result == null) {
			return;
		}
		((TextView) page.findViewById(R.id.pm)).setText(mContext.getString(
				R.string.pm_value, result.getInt(IntentExtra.EXTRA_PM)));
		((TextView) page.findViewById(R.id.temperature)).setText(mContext.getString(
				R.string.temperature_value, result.getInt(IntentExtra.EXTRA_TEMPERATURE)));
		((TextView) page.findViewById(R.id.humidity)).setText(mContext.getString(
				R.string.humidity_value, result.getInt(IntentExtra.EXTRA_HUMIDITY)));
		((TextView) page.findViewById(R.id.formaldehyde)).setText(mContext.getString(
				R.string.formaldehyde_value, result.getDouble(IntentExtra.EXTRA_FORMALDEHYDE)));
	}
}
