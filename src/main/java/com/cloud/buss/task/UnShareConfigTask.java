/*
 * Collects the serials of the given devices and sends them in one unshare request on a worker
 * thread. The server's code goes to the listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.saassdk.LCSDK_RestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives back devices that other accounts shared with this one; the listener gets the server's code
 * (20000 on success).
 */
public class UnShareConfigTask extends AsyncTask<String, Integer, Integer> {
    private final List<DeviceEntity> devices;
    private final OnShareConfigResultListener listener;

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int ret);
    }

    public UnShareConfigTask(String username, List<DeviceEntity> devices, OnShareConfigResultListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Serials keep the list's order; an empty device list still calls unshareDevices, with no
        // serials.
        List<String> sns = new ArrayList<String>();
        for (DeviceEntity device : devices) {
            sns.add(device.getSN());
        }
        return LCSDK_RestApi.getInstance().unshareDevices(sns);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // No null check, so a listener is required.
        listener.onShareConfigResult(result);
    }
}
