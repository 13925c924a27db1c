package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

/**
 * Logs in to a device in access-point mode (reached at the hotspot's address) and reads the Wi-Fi
 * networks it sees ("WlanAccessPoint"). The listener gets 0, the list and the login handle, or the
 * SDK's error code.
 */
public class WlanConfigTask extends AsyncTask<String, Integer, Integer> {
    private final WlanConfigListener listener;
    private final String ip;
    private final String userName;
    private final String password;
    private NET_OUT_WLAN_ACCESSPOINT ssids;
    private long loginHandle;

    public interface WlanConfigListener {
        void onWlanConfigResult(int result, NET_OUT_WLAN_ACCESSPOINT ssids, long loginHandle);
    }

    public WlanConfigTask(WlanConfigListener listener, String ip, String userName, String password) {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = INetSDK.Login(ip, 37777, userName, password, new NET_DEVICEINFO());
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        ssids = (NET_OUT_WLAN_ACCESSPOINT) INetSDK.QueryDevState(loginHandle, "WlanAccessPoint");
        return ssids == null ? INetSDK.GetLastError() : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onWlanConfigResult(result, ssids, loginHandle);
    }
}
