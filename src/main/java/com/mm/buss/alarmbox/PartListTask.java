/*
 * Loads the wireless devices attached to an alarm box on an AsyncTask worker thread. It logs in,
 * queries the box's "WirelessDevices" state and copies the returned array into the parts list.
 * onPostExecute then hands that list and the status code to the callback on the main thread.
 */
package com.mm.buss.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the wireless parts of an alarm box; the callback gets 0 and the parts, or the SDK's error
 * code and no parts.
 */
public class PartListTask extends AsyncTask<String, Integer, Integer> {
    private final Device device;
    private final Callback callback;
    /**
     * Starts empty, so a failed login or query still hands the callback an empty list rather than
     * null.
     */
    private List<NET_WIRELESS_DEVICE_INFO> parts = new ArrayList<NET_WIRELESS_DEVICE_INFO>();

    public interface Callback {
        void onPartListResult(int result, int errCode, List<NET_WIRELESS_DEVICE_INFO> wirelessDeviceInfos);
    }

    public PartListTask(Device device, Callback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.getInstance().login(device);
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        NET_WIRELESS_DEVICE_INFO[] infos = (NET_WIRELESS_DEVICE_INFO[]) INetSDK.QueryDevState(handle.handle, "WirelessDevices");
        if (infos == null) {
            return INetSDK.GetLastError();
        }
        // Copied into an ArrayList because Arrays.asList alone would give the callback a
        // fixed-size list.
        parts = new ArrayList<NET_WIRELESS_DEVICE_INFO>(Arrays.asList(infos));
        return 0;
    }

    @Override
    protected void onPostExecute(Integer code) {
        // The same code goes as both result and errCode: 0 on success, else the login or SDK
        // error.
        callback.onPartListResult(code, code, parts);
    }
}
