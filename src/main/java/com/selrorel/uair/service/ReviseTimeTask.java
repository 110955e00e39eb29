/*
 * Sends a clock-setting command to one device off the main thread, then shows a toast with the
 * outcome. doInBackground splits the given time into calendar fields in the default time zone,
 * opens the client for the device, runs the command and closes the client; onPostExecute then
 * receives the Boolean result on the main thread.
 */
package com.selrorel.uair.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jk.JKClient;
import com.selrorel.uair.R;
import com.selrorel.uair.command.ReviseTimeCommand;
import com.selrorel.uair.provider.Device;

import java.util.Calendar;

public class ReviseTimeTask extends AsyncTask<Object, Void, Object> {
    private final Context mContext;
    private final Device mDevice;

    public ReviseTimeTask(Context context, Device device) {
        mContext = context;
        mDevice = device;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean success = false;

        // The first argument must be a Long holding epoch milliseconds; any other type throws
        // ClassCastException.
        long timeMillis = (Long) params[0];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from zero, so January gives 0 + 1 = 1 and December gives 11 + 1 =
        // 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The char cast keeps the low 16 bits of the port, which covers 0 to 65535.
        JKClient.Init(mDevice.address, (char) mDevice.port);
        ReviseTimeCommand command = new ReviseTimeCommand(mDevice, year, month, date,
                hour, minute, second);
        success = command.execute();

        JKClient.Exit();
        return success;
    }

    @Override
    protected void onPostExecute(Object success) {
        if ((Boolean) success) {
            Toast.makeText(mContext, R.string.time_revise_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.time_revise_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
