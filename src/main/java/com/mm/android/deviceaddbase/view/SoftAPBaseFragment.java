/*
 * Base for soft-AP add screens. On creation, if the phone is on a hotspot whose SSID contains the
 * serial in the shared AddDeviceInfo, the process is bound to that Wi-Fi network so later requests
 * reach the device.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.constants.DeviceConstants;
import com.mm.android.deviceaddbase.helper.WifiNetworkHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.NetworkUtils;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when no activity is attached, because both the SSID lookup and the bind need a
        // context.
        if (getActivity() != null) {
            String ssid = getCurrentSsid(getActivity());
            String deviceSn = DeviceConstants.getInstance().getSn();
            LogHelper.d("blue", "softapbase current ssid = " + ssid + ", ssid = " + deviceSn, null);
            //当前连接的热点包含设备sn时，将进程绑定到该WiFi网络
            if (ssid != null && deviceSn != null && ssid.contains(deviceSn)) {
                LogHelper.d("blue", "softapbase bindnetwork", null);
                WifiNetworkHelper.bindToWifiNetwork(getActivity());
            }
        }

    }

    /**
     * Returns the quoted SSID from WifiInfo, or null when the phone is not on Wi-Fi or no WifiInfo
     * is available.
     */
    public String getCurrentSsid(Context context) {

        String ssid = null;
        boolean isWifi = NetworkUtils.isWifi(context);
        WifiInfo wifiInfo = WifiNetworkHelper.getWifiInfo();
        if(null != wifiInfo && isWifi){
            LogHelper.d("blue", "softapbase 当前热点：" + wifiInfo.getSSID(), null);
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

}
