/*
 * Shows the settings for the Device parcelled in the launching intent and runs one task per
 * button. Revising the time sends the current time, adjusting the limit takes no values, and
 * setting the alert sends four integers read from the form, with the spinner's position as the
 * reading type. On creation it starts EnsureDeviceTask for the device, and getDevice gives that
 * same Device to any screen that reaches its host as a DeviceSettingController.
 */
package com.selrorel.uair;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.service.AdjustLimitTask;
import com.selrorel.uair.service.AlertSettingTask;
import com.selrorel.uair.service.EnsureDeviceTask;
import com.selrorel.uair.service.ReviseTimeTask;
import com.selrorel.uair.util.IntentExtra;

/**
 * Settings of the device handed in the extra "device": its clock, limit, alert and, through
 * InfraredSettingFragment, its infrared slots.
 */
public class SettingActivity extends Activity implements DeviceSettingController,
		View.OnClickListener {

	private Device mDevice;

	private Spinner mAlertType;
	private EditText[] mAlertFields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDevice = getIntent().getParcelableExtra(IntentExtra.EXTRA_DEVICE);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.revise_time).setOnClickListener(this);
		findViewById(R.id.adjust_limit).setOnClickListener(this);
		findViewById(R.id.set_alert).setOnClickListener(this);
		mAlertType = (Spinner) findViewById(R.id.alert_type);
		// In the order that AlertSettingTask reads its values.
		mAlertFields = new EditText[] {
				(EditText) findViewById(R.id.alert_high_value),
				(EditText) findViewById(R.id.alert_high_id),
				(EditText) findViewById(R.id.alert_low_value),
				(EditText) findViewById(R.id.alert_low_id)
		};

		// Runs once per creation without waiting for it, so it starts ahead of any button press.
		new EnsureDeviceTask(mDevice).execute();
	}

	@Override
	public Device getDevice() {
		return mDevice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revise_time:
			new ReviseTimeTask(this, mDevice).execute(System.currentTimeMillis());
			break;

		case R.id.adjust_limit:
			new AdjustLimitTask(this, mDevice).execute();
			break;

		case R.id.set_alert:
			setAlert();
			break;
		}
	}

	private void setAlert() {
		Integer[] values = new Integer[mAlertFields.length];
		try {
			for (int index = 0; index < values.length; ++index) {
				// Any blank or non-numeric field throws, so the alert is sent with all four values
				// or not at all.
				values[index] = Integer.valueOf(mAlertFields[index].getText().toString().trim());
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.alert_values_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// The spinner position goes in unchanged as the alert type, and the cast passes the array
		// as the varargs array itself, one argument per field.
		new AlertSettingTask(this, mDevice, mAlertType.getSelectedItemPosition())
				.execute((Object[]) values);
	}
}
