package com.mm.android.unifiedapimodule.commonApi;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The device-settings pages that the device manager opens in the right pane.
 */
public interface IDMSSDeviceFun extends IProvider {
    Fragment getOtherParamsFragment();

    Fragment getAboutGatewayFragment();

    Fragment getGatewayPartFragment();

    Fragment getSolarDetailFragment();

    Fragment getSolarSettingFragment();
}
