package com.selrorel.uair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of the Android host that Robolectric leaves to its caller: each service that the
 * app starts is created once and handed its start commands, and the main looper runs with the
 * clock moving as fast as real time, so that delayed messages of every looper come due.
 */
public class Host {

	private static final long STEP_MILLIS = 20;

	private final Map<String, ServiceController<? extends Service>> mServices =
			new HashMap<String, ServiceController<? extends Service>>();
	private int mStartId;

	/**
	 * Runs until done holds or millis have passed, and returns whether done holds.
	 */
	public boolean runUntil(BooleanSupplier done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			startServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(STEP_MILLIS);
		}
	}

	/**
	 * Destroys the services, as the host does when the app ends.
	 */
	public void stop() {
		for (ServiceController<? extends Service> service : mServices.values()) {
			service.destroy();
		}
		mServices.clear();
	}

	private void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = mServices.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class))
						.create();
				mServices.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++mStartId);
		}
	}
}
