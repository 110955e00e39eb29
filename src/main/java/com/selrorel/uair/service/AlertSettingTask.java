/*
 * Sends an alert setting to one device in the background. The alert type is fixed when the task is
 * built, and the thresholds come from execute's arguments. The command runs between JKClient.Init
 * and JKClient.Exit, and its result picks the toast shown afterwards.
 */
package com.selrorel.uair.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jk.JKClient;
import com.selrorel.uair.R;
import com.selrorel.uair.command.SetAlertCommand;
import com.selrorel.uair.provider.Device;

public class AlertSettingTask extends AsyncTask<Object, Void, Object> {
    private final Context mContext;
    private final Device mDevice;
    private final int mType;

    public AlertSettingTask(Context context, Device device, int type) {
        mContext = context;
        mDevice = device;
        mType = type;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean success = false;

        // execute needs four Integer arguments in this order: high value, high id, low value, low
        // id. Fewer throw ArrayIndexOutOfBoundsException and a non-Integer value throws
        // ClassCastException, both on the background thread.
        int highValue = (Integer) params[0];
        int highId = (Integer) params[1];
        int lowValue = (Integer) params[2];
        int lowId = (Integer) params[3];

        JKClient.Init(mDevice.address, (char) mDevice.port);
        SetAlertCommand setAlert = new SetAlertCommand(mDevice, mType, highValue,
                highId,
                lowValue,
                lowId);
        success = setAlert.execute();

        JKClient.Exit();
        return success;
    }

    protected void onPostExecute(Object success) {
        if ((Boolean) success) {
            Toast.makeText(mContext, R.string.alert_set_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.alert_set_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
