/*
 * Saves four devices into a running MainActivity and checks that each page shows its own device's
 * readings. It also checks that unreachable or mismatched devices leave their pages blank without
 * holding up the rest, and that repeated syncing stops on pause and starts again on resume.
 * Progress is measured by the lines the DeviceStandIn objects print, and text finds a page by the
 * device id that the page carries as its tag.
 */
package com.selrorel.uair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.provider.MainProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import standin.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private final Host mHost = new Host();
	private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();
	private final PrintStream mOut = new PrintStream(mPrinted, true);
	private DeviceStandIn mFirst;
	private DeviceStandIn mSecond;

	@After
	public void tearDown() throws Exception {
		mHost.stop();
		mFirst.stop();
		mSecond.stop();
	}

	@Test
	public void eachPageShowsItsDevicesReadingsUntilTheScreenPauses() throws Exception {
		mFirst = new DeviceStandIn(0, "A1", 35, 22, 45, 0.08, mOut);
		mSecond = new DeviceStandIn(0, "B2", 300, 18, 60, 0.125, mOut);
		int deadPort;
		// Binding port 0 and closing it at once gives a port with nothing listening, which C3
		// uses.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		save(activity, "A1", mFirst.getPort());
		save(activity, "B2", mSecond.getPort());
		save(activity, "C3", deadPort);
		// D4 shares A1's port, so the device at that address answers with A1's id, not D4's.
		save(activity, "D4", mFirst.getPort());
		ViewPager pager = activity.findViewById(R.id.pager);

		// Waits for both pages to fill, and a page not yet built reads "" and keeps the wait
		// going.
		assertTrue(mHost.runUntil(() -> text(pager, "B2", R.id.pm).length() > 0
				&& text(pager, "A1", R.id.pm).length() > 0, 10000));
		assertEquals("PM2.5 35 μg/m³", text(pager, "A1", R.id.pm));
		assertEquals("Temperature 22 ℃", text(pager, "A1", R.id.temperature));
		assertEquals("Humidity 45%", text(pager, "A1", R.id.humidity));
		assertEquals("Formaldehyde 0.08 mg/m³", text(pager, "A1", R.id.formaldehyde));
		assertEquals("PM2.5 300 μg/m³", text(pager, "B2", R.id.pm));
		// 0.125 shows as 0.13, rounded to two places.
		assertEquals("Formaldehyde 0.13 mg/m³", text(pager, "B2", R.id.formaldehyde));
		assertTrue(mPrinted.toString().contains("device A1: query"));
		assertTrue(mPrinted.toString().contains("device B2: sync"));

		// C3 has nothing listening, and D4's address answers as A1: neither stops the others.
		pager.setCurrentItem(3, false);
		// Only the growth of this count matters, so its offset from the true number of syncs does
		// no harm.
		int syncs = mPrinted.toString().split("device B2: sync").length;
		mHost.runUntil(() -> false, 1500);
		assertEquals("", text(pager, "C3", R.id.pm));
		assertEquals("", text(pager, "D4", R.id.pm));
		assertTrue(mPrinted.toString().split("device B2: sync").length > syncs);
		// B2's page was dropped while page 3 was current, so it is built again from the stored
		// result and shows it at once.
		pager.setCurrentItem(1, false);
		assertEquals("PM2.5 300 μg/m³", text(pager, "B2", R.id.pm));

		controller.pause();
		// The first second lets syncs already under way finish, and after that no more lines may
		// appear.
		mHost.runUntil(() -> false, 1000);
		int printed = mPrinted.size();
		mHost.runUntil(() -> false, 1500);
		assertEquals(printed, mPrinted.size());

		// A device added while paused gets one pass, and resuming starts the passes again.
		save(activity, "E5", mSecond.getPort());
		// A device saved while paused still gets its one sync, which changeCursor starts.
		assertTrue(mHost.runUntil(() -> mPrinted.size() > printed, 5000));
		mHost.runUntil(() -> false, 1000);
		controller.resume();
		syncs = mPrinted.toString().split("device B2: sync").length;
		mHost.runUntil(() -> false, 1500);
		assertTrue(mPrinted.toString().split("device B2: sync").length > syncs);
	}

	private static void save(MainActivity activity, String id, int port) {
		activity.getContentResolver().insert(MainProvider.sDeviceUri,
				new Device(id, "127.0.0.1", port, "Monitor " + id).toContentValues());
	}

	/**
	 * The text of a view on the device's page, or "" while the pager holds no such page.
	 */
	private static String text(ViewPager pager, String deviceId, int viewId) {
		for (int index = 0; index < pager.getChildCount(); ++index) {
			View page = pager.getChildAt(index);
			if (deviceId.equals(page.getTag())) {
				return ((TextView) page.findViewById(viewId)).getText().toString();
			}
		}
		return "";
	}
}
