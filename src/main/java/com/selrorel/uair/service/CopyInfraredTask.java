/*
 * Runs an infrared copy command for one device and one id off the UI thread, with a JKClient
 * session opened on the device's address and port around it, then shows a toast for the outcome.
 */
package com.selrorel.uair.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jk.JKClient;
import com.selrorel.uair.R;
import com.selrorel.uair.command.InfraredCopyCommand;
import com.selrorel.uair.provider.Device;

public class CopyInfraredTask extends AsyncTask<Object, Object, Object> {
    private final Context mContext;
    private final Device mDevice;

    public CopyInfraredTask(Context context, Device device) {
        mContext = context;
        mDevice = device;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean success = false;

        // The first execute argument must be an Integer id; it goes straight to the command.
        int id = (Integer) params[0];
        InfraredCopyCommand command = new InfraredCopyCommand(mDevice, id);
        JKClient.Init(mDevice.address, (char) mDevice.port);
        success = command.execute();
        JKClient.Exit();
        return success;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    /**
     * onPostExecute runs on the UI thread, which is why the toast is shown here and not in
     * doInBackground.
     */
    protected void onPostExecute(Object success) {
        if ((Boolean) success) {
            Toast.makeText(mContext, R.string.infrared_copy_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.infrared_copy_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
