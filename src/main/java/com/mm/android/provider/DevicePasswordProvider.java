package com.mm.android.provider;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The passwords the user gave for cloud devices, kept on this tablet by serial number.
 */
public class DevicePasswordProvider {
    public String getDevicePassword(String deviceId) {
        return MyApplication.getInstance().getSharedPreferences("device_password", 0).getString(deviceId, null);
    }
}
