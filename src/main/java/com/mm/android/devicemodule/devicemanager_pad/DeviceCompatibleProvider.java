/*
 * Implements IDMSSDeviceCompatible for the device module; init receives a Context and does nothing
 * with it.
 */
package com.mm.android.devicemodule.devicemanager_pad;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;

/**
 * The device module's compatibility provider.
 */
public class DeviceCompatibleProvider implements IDMSSDeviceCompatible {

    @Override
    public void init(Context context) {
    }
}
