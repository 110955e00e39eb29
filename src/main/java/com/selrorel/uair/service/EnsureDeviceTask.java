/*
 * Connects and verifies a device in the background when either step has not yet succeeded, and
 * skips all network work once both flags are set. Verify runs only after a successful connect, and
 * the JKClient session is closed whether or not either step succeeds.
 */
package com.selrorel.uair.service;

import android.os.AsyncTask;

import com.jk.JKClient;
import com.selrorel.uair.provider.Device;

public class EnsureDeviceTask extends AsyncTask<Object, Void, Void> {
    private final Device mDevice;

    public EnsureDeviceTask(Device device) {
        mDevice = device;
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (!mDevice.isConnected() || !mDevice.isVerified()) {
            // setup connection and test query
            JKClient.Init(mDevice.address, (char) mDevice.port);
            boolean connected = mDevice.connect();
            if (connected) {
                // try verify
                mDevice.verify();
            }
            JKClient.Exit();
        }
        return null;
    }
}
