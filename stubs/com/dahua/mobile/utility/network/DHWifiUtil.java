package com.dahua.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * STAND-IN for the maker's Wi-Fi helper (no registry serves it): the scan result of the network
 * the device is connected to, from the platform's Wi-Fi service.
 */
public class DHWifiUtil {
    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The scan result whose SSID is the connected one, or null. */
    public ScanResult getCurrentScanResult() {
        WifiInfo info = wifiManager.getConnectionInfo();
        List<ScanResult> results = wifiManager.getScanResults();
        if (info == null || info.getSSID() == null || results == null) {
            return null;
        }
        String ssid = info.getSSID().replace("\"", "");
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }
}
