/*
 * Runs SettingActivity against a DeviceStandIn on a free port. It checks, by the toast each button
 * leads to and by the lines the DeviceStandIn prints, that each setting reaches the device, and
 * that each one fails when nothing answers. assertToast clears the last toast, clicks, and lets
 * Host run until a toast appears, so each step waits for its task's outcome before the next
 * starts.
 */
package com.selrorel.uair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.selrorel.uair.provider.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Host mHost = new Host();
	/**
	 * Collects what the DeviceStandIn prints, which is read back as a string to look for its
	 * lines.
	 */
	private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();
	private DeviceStandIn mDevice;
	private SettingActivity mActivity;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, which getPort then gives to the saved Device.
		mDevice = new DeviceStandIn(0, "A1", 35, 22, 45, 0.08, new PrintStream(mPrinted, true));
		Device device = new Device("A1", "127.0.0.1", mDevice.getPort(), "Living room");
		mActivity = Robolectric.buildActivity(SettingActivity.class,
				new Intent().putExtra("device", device)).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		mDevice.stop();
	}

	@Test
	public void eachSettingReachesTheDevice() throws Exception {
		// The screen's title is the infrared settings fragment's string.
		assertEquals(mActivity.getString(R.string.title_fragment_infrared_setting),
				mActivity.getTitle().toString());
		assertToast(R.string.time_revise_success, R.id.revise_time);
		// Opening the screen made sure of the device.
		assertTrue(mPrinted.toString().contains("device A1: query\ndevice A1: verify"));
		// The month is counted from 1.
		assertTrue(mPrinted.toString().contains("clock set to " + LocalDate.now() + "T"));
		assertToast(R.string.limit_adjust_success, R.id.adjust_limit);
		assertTrue(mPrinted.toString().contains("limit adjusted"));

		((Spinner) mActivity.findViewById(R.id.alert_type)).setSelection(2);
		setAlertFields("70", "2", "30", "1");
		assertToast(R.string.alert_set_success, R.id.set_alert);
		assertTrue(mPrinted.toString().contains("alert set, humidity: high 70 slot 2, low 30 slot 1"));
		setAlertFields("", "2", "30", "1");
		// This is the size before the rejected attempt, and after 300 ms it must be unchanged,
		// which shows that nothing was sent.
		int printed = mPrinted.size();
		assertToast(R.string.alert_values_invalid, R.id.set_alert);
		mHost.runUntil(() -> false, 300);
		assertEquals(printed, mPrinted.size());

		// Slot three is copied before it is sent, so its send succeeds, while slot four is never
		// copied here and its send is refused.
		assertToast(R.string.infrared_copy_success, R.id.infrared_third_copy);
		assertToast(R.string.infrared_send_success, R.id.infrared_third_send);
		assertToast(R.string.infrared_send_fail, R.id.infrared_fourth_send);
	}

	@Test
	public void eachSettingFailsWithoutTheDevice() throws Exception {
		// Stopping the device first leaves nothing listening for the commands.
		mDevice.stop();
		// The alert fields are valid, so the alert fails because of the device and not the input
		// check.
		setAlertFields("70", "2", "30", "1");
		assertToast(R.string.time_revise_fail, R.id.revise_time);
		assertToast(R.string.limit_adjust_fail, R.id.adjust_limit);
		assertToast(R.string.alert_set_fail, R.id.set_alert);
		assertToast(R.string.infrared_copy_fail, R.id.infrared_first_copy);
		assertToast(R.string.infrared_send_fail, R.id.infrared_first_send);
	}

	private void setAlertFields(String... values) {
		int[] ids = { R.id.alert_high_value, R.id.alert_high_id, R.id.alert_low_value,
				R.id.alert_low_id };
		for (int index = 0; index < ids.length; ++index) {
			((EditText) mActivity.findViewById(ids[index])).setText(values[index]);
		}
	}

	private void assertToast(int stringId, int viewId) throws Exception {
		ShadowToast.reset();
		mActivity.findViewById(viewId).performClick();
		// A toast within five seconds marks the end of the task, and its text tells success from
		// failure.
		assertTrue(mHost.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		assertEquals(mActivity.getString(stringId), ShadowToast.getTextOfLatestToast());
	}
}
