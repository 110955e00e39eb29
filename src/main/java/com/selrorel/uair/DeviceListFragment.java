package com.selrorel.uair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.provider.MainProvider;

/**
 * Lists the saved devices' names. A tap hands its position, which is the device's pager page, to
 * the activity's OnDeviceSelectedListener and closes the list.
 */
public class DeviceListFragment extends DialogFragment {

	public interface OnDeviceSelectedListener {
		void onDeviceSelected(int position);
	}

	public static DeviceListFragment newInstance() {
		return new DeviceListFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Queried like the pager's loader, so the rows come in the pager's order.
		Cursor cursor = getActivity().getContentResolver().query(MainProvider.sDeviceUri,
				null, null, null, null);
		String[] names = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			names[cursor.getPosition()] = new Device(cursor).name;
		}
		cursor.close();

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.device_list_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnDeviceSelectedListener) getActivity()).onDeviceSelected(which);
					}
				})
				.create();
	}
}
