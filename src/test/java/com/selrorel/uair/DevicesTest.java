/*
 * Drives MainActivity's add-device dialog, device list and pager through Robolectric to check that
 * saved devices become pages in the order they were added. addDevice opens the dialog, fills it
 * and presses OK. Each test then lets Host run services and the main looper until the pager's
 * count changes, because a new row reaches the pager only after the loader reloads.
 */
package com.selrorel.uair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorel.uair.provider.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	/**
	 * Host is needed because started services and looper messages do not run on their own here,
	 * and tearDown destroys the services it created.
	 */
	private final Host mHost = new Host();
	private MainActivity mActivity;
	private ViewPager mPager;
	private TextView mTitle;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mPager = mActivity.findViewById(R.id.pager);
		mTitle = mActivity.findViewById(android.R.id.title);
	}

	@After
	public void tearDown() {
		mHost.stop();
	}

	@Test
	public void addPickAndSwipeDevicesThenOpenSettings() throws Exception {
		addDevice("A1", "9901", "Living room");
		// Waits up to five seconds for the insert's change notice to reach the pager.
		assertTrue(mHost.runUntil(() -> mPager.getAdapter().getCount() == 1, 5000));
		assertEquals("Living room", mTitle.getText().toString());
		addDevice("B2", "9902", "Bedroom");
		assertTrue(mHost.runUntil(() -> mPager.getAdapter().getCount() == 2, 5000));

		mTitle.performClick();
		// A zero wait still makes one pass, which is enough for the dialog to show.
		mHost.runUntil(() -> true, 0);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Living room", list.getListView().getAdapter().getItem(0));
		assertEquals("Bedroom", list.getListView().getAdapter().getItem(1));
		// Item 1 is the second device added, which is pager page 1.
		shadowOf(list).clickOnItem(1);
		mHost.runUntil(() -> true, 0);
		assertEquals(1, mPager.getCurrentItem());
		assertEquals("Bedroom", mTitle.getText().toString());
		assertFalse(list.isShowing());

		// The title must follow the swipe with no Host pass in between.
		mPager.setCurrentItem(0);
		assertEquals("Living room", mTitle.getText().toString());

		mActivity.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		// "device" is the key that SettingActivity reads its Device from.
		Device device = intent.getParcelableExtra("device");
		assertEquals("A1", device.id);
		assertEquals(9901, device.port);
	}

	@Test
	public void portThatIsNotANumberAddsNoDevice() throws Exception {
		addDevice("A1", "abc", "Living room");
		// The 500 ms give any stray insert time to show up before the count is checked to be still
		// 0.
		mHost.runUntil(() -> false, 500);
		assertEquals(mActivity.getString(R.string.port_invalid),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, mPager.getAdapter().getCount());
		addDevice("A1", "9901", "Living room");
		assertTrue(mHost.runUntil(() -> mPager.getAdapter().getCount() == 1, 5000));
	}

	private void addDevice(String id, String port, String name) throws Exception {
		mActivity.findViewById(R.id.add_device).performClick();
		mHost.runUntil(() -> true, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.device_id)).setText(id);
		((EditText) dialog.findViewById(R.id.device_address)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.device_port)).setText(port);
		((EditText) dialog.findViewById(R.id.device_name)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
