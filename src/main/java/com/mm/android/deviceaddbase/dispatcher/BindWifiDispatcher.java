/*
 * Listens for Wi-Fi network state broadcasts and keeps the process's network binding in step with
 * the device hotspot. A disconnect drops any binding. A later connect to an SSID that contains the
 * serial from the shared AddDeviceInfo asks WifiNetworkHelper to bind the process to Wi-Fi again.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.constants.DeviceConstants;
import com.mm.android.deviceaddbase.helper.WifiNetworkHelper;
import com.mm.android.mobilecommon.utils.NetworkUtils;

public class BindWifiDispatcher extends BroadcastReceiver {

    /**
     * Context given at construction; onReceive uses this one, not the context passed to it, for
     * every network call.
     */
    private Context context;
    /**
     * Set on the first DISCONNECTED and never cleared, so a CONNECTED broadcast leads to a bind
     * only after a disconnect has been seen.
     */
    private boolean wasDisconnected = false;

    public BindWifiDispatcher(Context context){
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    WifiNetworkHelper.unbindFromNetwork(this.context);
                    wasDisconnected = true;
                }else if (wasDisconnected && state == NetworkInfo.State.CONNECTED) {
                    String ssid = getCurrentSsid(this.context);
                    String deviceSn = DeviceConstants.getInstance().getSn();
                    LogHelper.d("blue", "BindWifiDispatcher ssid = " + ssid + ", ssid = " + deviceSn, null);
                    // Substring match: the reported SSID comes in double quotes and may carry text
                    // around the serial, so an equals test would fail.
                    if (deviceSn != null && ssid != null && ssid.contains(deviceSn)) {
                        LogHelper.d("blue", "BindWifiDispatcher bindnetwork", null);
                        WifiNetworkHelper.bindToWifiNetwork(this.context);
                    }
                }
            }
        }

    }

    /**
     * Returns null unless the phone is on Wi-Fi and a WifiInfo is available.
     */
    public String getCurrentSsid(Context context) {

        String ssid = null;
        boolean isWifi = NetworkUtils.isWifi(context);
        WifiInfo wifiInfo = WifiNetworkHelper.getWifiInfo();
        if(null != wifiInfo && isWifi){
            LogHelper.d("blue", "BindWifiDispatcher 当前热点：" + wifiInfo.getSSID(), null);
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }
}
