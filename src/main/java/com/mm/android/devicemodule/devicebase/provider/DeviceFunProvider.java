/*
 * Serves the pad versions of the device-setting pages behind the common device-function interface.
 * Each getter builds a new fragment on every call, so every caller gets its own instance and no
 * page is reused.
 */
package com.mm.android.devicemodule.devicebase.provider;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemDetailFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemSettingFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayFragment;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayPartFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;

/**
 * The device-settings pages of the device module.
 */
public class DeviceFunProvider implements IDMSSDeviceFun {

    /**
     * Nothing needs setting up here; the context is not used.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * The other-parameters entry opens the solar controller list.
     */
    @Override
    public Fragment getOtherParamsFragment() {
        return new SolarSystemFragment_Pad();
    }

    @Override
    public Fragment getAboutGatewayFragment() {
        // The about-gateway page and its parts page are separate fragments, requested one at a
        // time.
        return new GatewayFragment();
    }

    @Override
    public Fragment getGatewayPartFragment() {
        return new GatewayPartFragment();
    }

    @Override
    public Fragment getSolarDetailFragment() {
        return new SolarSystemDetailFragment_Pad();
    }

    @Override
    public Fragment getSolarSettingFragment() {
        return new SolarSystemSettingFragment_Pad();
    }
}
