package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.unifiedapimodule.device.IDevice;

/**
 * The cloud's device provider.
 */
public class DeviceProvider implements IDevice<UniDeviceInfo> {

    @Override
    public void init(Context context) {
    }
}
