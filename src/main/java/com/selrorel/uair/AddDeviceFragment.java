/*
 * Collects a device's id, address, port and name in a dialog and, on OK, inserts them as one row
 * through the content resolver at MainProvider.sDeviceUri. onCreateDialog inflates the form once,
 * and the OK listener passes that same view to addDevice, which reads the trimmed fields. A port
 * that does not parse shows a toast and inserts nothing.
 */
package com.selrorel.uair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.provider.MainProvider;

/**
 * Asks for a device's id, address, port and name and saves it through MainProvider, whose change
 * notification makes MainActivity's loader add the device's page.
 */
public class AddDeviceFragment extends DialogFragment {

	public static AddDeviceFragment newInstance() {
		return new AddDeviceFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_add_device, null);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.add_device_title)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addDevice(view);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void addDevice(View view) {
		Context context = getActivity();
		int port;
		try {
			// The field is trimmed first, so " 9901 " parses as 9901, while "abc" or an empty
			// field throws and ends here before any insert.
			port = Integer.parseInt(getText(view, R.id.device_port));
		} catch (NumberFormatException e) {
			Toast.makeText(context, R.string.port_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		Device device = new Device(getText(view, R.id.device_id),
				getText(view, R.id.device_address), port, getText(view, R.id.device_name));
		context.getContentResolver().insert(MainProvider.sDeviceUri, device.toContentValues());
	}

	private static String getText(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString().trim();
	}
}
