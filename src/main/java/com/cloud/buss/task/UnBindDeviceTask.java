/*
 * Calls the cloud API's unbind for the serial on a worker thread and passes the resulting code to
 * the listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.provider.AccountConfig;

/**
 * Unbinds a device from the cloud account; the listener gets 20000 on success, else the server's
 * code.
 */
public class UnBindDeviceTask extends AsyncTask<String, Integer, Integer> {
    private final String sn;
    private final OnUnBindDeviceResultListener listener;

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }

    public UnBindDeviceTask(String sn, OnUnBindDeviceResultListener listener) {
        this.sn = sn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A plain false result, with no exception, becomes 0.
            return AccountConfig.getCloudApi().unbindDevice(sn, 15000) ? 20000 : 0;
        } catch (BusinessException e) {
            // The business error's own code is passed on; other exceptions are not caught here.
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onUnBindDeviceResult(result);
    }
}
