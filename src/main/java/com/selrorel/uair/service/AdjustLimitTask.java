/*
 * Runs a limit-adjust command for one device on a background thread, then shows a success or
 * failure toast on the UI thread. The JKClient session is opened with the device's address and
 * port before the command and closed after it.
 */
package com.selrorel.uair.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jk.JKClient;
import com.selrorel.uair.R;
import com.selrorel.uair.command.AdjustLimitCommand;
import com.selrorel.uair.provider.Device;

public class AdjustLimitTask extends AsyncTask<Object, Void, Object> {
    private final Context mContext;
    private final Device mDevice;

    public AdjustLimitTask(Context context, Device device) {
        mContext = context;
        mDevice = device;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean success = false;
        // The port is narrowed to char, a 16-bit unsigned type, so any port from 0 to 65535 passes
        // unchanged; 8080 stays 8080.
        JKClient.Init(mDevice.address, (char) mDevice.port);
        AdjustLimitCommand adjust = new AdjustLimitCommand(mDevice);
        success = adjust.execute();

        JKClient.Exit();
        return success;
    }

    protected void onPostExecute(Object success) {
        if ((Boolean) success) {
            Toast.makeText(mContext, R.string.limit_adjust_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.limit_adjust_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
