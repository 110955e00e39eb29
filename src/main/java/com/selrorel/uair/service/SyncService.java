/*
 * Polls queued devices for readings on one background HandlerThread and broadcasts each successful
 * reading to receivers in this app's package. onStartCommand either queues a device request or
 * switches repeating on or off. mSyncTask runs one pass over a snapshot of the queue and reposts
 * itself while enabled. Requests are never removed, so every pass covers each device added so far.
 */
package com.selrorel.uair.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.jk.JKClient;
import com.selrorel.uair.command.SyncCommand;
import com.selrorel.uair.provider.Device;
import com.selrorel.uair.util.IntentExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncService extends Service {
    private boolean mEnabled;
    /**
     * True while a pass is posted or running, so startSync never posts a second copy of mSyncTask.
     */
    private boolean mStarted;

    public static final int SYNC_INTERVAL_MILLIS = 500;

    public static final String ACTION_SYNC_DEVICE = SyncService.class
            .getSimpleName() + ".ACTION_SYNC_DEVICE";

    public static final String ACTION_ENABLE_SYNC = SyncService.class
            .getSimpleName() + ".ACTION_ENABLE_SYNC";
    public static final String ACTION_DISABLE_SYNC = SyncService.class
            .getSimpleName() + ".ACTION_DISABLE_SYNC";
    public static final String SYNC_RESULT = SyncService.class
            .getSimpleName() + ".SYNC_RESULT";

    /**
     * Synchronized because requests are added on the main thread and copied on the worker thread.
     */
    private List<DeviceSyncRequest> mDeviceRequestList = Collections
            .synchronizedList(new ArrayList<DeviceSyncRequest>());

    private HandlerThread mWorkThread;
    private Handler mHandler;
    private Runnable mSyncTask;

    public static class DeviceSyncRequest {
        public final Device mDevice;

        public DeviceSyncRequest(Device device) {
            mDevice = device;
        }

        /**
         * Returns null when the command fails; otherwise returns a bundle with the four readings,
         * formaldehyde as a double and the rest as ints.
         */
        public Bundle sync() {
            SyncCommand syncCommand = new SyncCommand(mDevice);
            boolean success = syncCommand.execute();
            Bundle bundle = null;
            if (success) {
                bundle = new Bundle();
                bundle.putInt(IntentExtra.EXTRA_PM, syncCommand.pm);
                bundle.putInt(IntentExtra.EXTRA_TEMPERATURE, syncCommand.temperature);
                bundle.putInt(IntentExtra.EXTRA_HUMIDITY, syncCommand.humidity);
                bundle.putDouble(IntentExtra.EXTRA_FORMALDEHYDE, syncCommand.formaldehyde);
            }
            return bundle;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mWorkThread = new HandlerThread(SyncService.class.getSimpleName());

        // The next pass is posted only after the current one finishes. The real period is the pass
        // time plus 500 ms. A pass that does not repost clears mStarted, so enabling sync starts
        // it again.
        mSyncTask = new Runnable() {
            @Override
            public void run() {
                sync();
                synchronized (SyncService.this) {
                    if (mEnabled) {
                        mHandler.postDelayed(this, SYNC_INTERVAL_MILLIS);
                    } else {
                        mStarted = false;
                    }
                }
            }
        };

        mWorkThread.start();
        // getLooper waits until the worker's Looper exists, so the handler is there for every
        // command that follows.
        mHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SYNC_DEVICE.equals(action)) {
                Device device = intent.getParcelableExtra(IntentExtra.EXTRA_DEVICE);

                startSyncDevice(device);
            } else if (ACTION_ENABLE_SYNC.equals(action)
                    || ACTION_DISABLE_SYNC.equals(action)) {
                setSyncEnabled(ACTION_ENABLE_SYNC.equals(action));
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any posted pass; a pass already running finishes, then quitting the looper ends
        // the worker thread.
        stopSync();
        mHandler.getLooper().quit();
    }

    /**
     * Shares the monitor with mSyncTask's check. Disabling mid-pass clears mStarted, and the pass
     * then does not repost. Enabling mid-pass posts nothing because mStarted is true, and the pass
     * reposts itself when it ends.
     */
    private synchronized void setSyncEnabled(boolean enabled) {
        mEnabled = enabled;

        if (mEnabled && !mStarted) {
            startSync();
        } else if (!mEnabled && mStarted) {
            stopSync();
        }
    }

    /**
     * Starts a pass even while sync is disabled; that pass finds mEnabled false and does not
     * repost, so a request without enabling gives a single reading.
     */
    private synchronized void startSyncDevice(Device device) {
        DeviceSyncRequest request = new DeviceSyncRequest(device);
        mDeviceRequestList.add(request);
        startSync();
    }

    private void startSync() {
        // With an empty list nothing is posted and mStarted stays false, so enabling before any
        // device is queued waits until startSyncDevice posts the first pass.
        if (!mStarted && mDeviceRequestList.size() > 0) {
            mHandler.post(mSyncTask);
            mStarted = true;
        }
    }

    private void stopSync() {
        mHandler.removeCallbacks(mSyncTask);
        mStarted = false;
    }

    private void sync() {
        // Copies the list so devices added during a pass wait for the next one, and the list lock
        // is not held during network calls.
        DeviceSyncRequest[] requestArray = mDeviceRequestList
                .toArray(new DeviceSyncRequest[mDeviceRequestList.size()]);
        for (DeviceSyncRequest request : requestArray) {
            Device device = request.mDevice;
            // Init and Exit bracket each device, so connect, verify and sync use that device's
            // address and port.
            JKClient.Init(device.address, (char) device.port);
            // verify runs only after connect succeeds; both cache success in the Device kept by
            // the request, so later passes go straight to the sync.
            if (device.connect() && device.verify()) {
                Bundle bundle = request.sync();
                if (bundle != null) {
                    // setPackage limits delivery to receivers in this app.
                    Intent intent = new Intent(SYNC_RESULT)
							.setPackage(getPackageName())
							.putExtra(IntentExtra.EXTRA_DEVICE_ID, device.id)
							.putExtra(IntentExtra.EXTRA_SYNC_RESULT, bundle);

                    sendBroadcast(intent);
                }
            }
            JKClient.Exit();
        }
    }
}
