package com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.db.Device;

/**
 * The device function menu's presenter: holds the device and asks it (local devices, through the
 * device SDK) or the cloud (cloud devices) what the menu shows; answers come back through
 * DeviceFunctionView on the main thread.
 */
public interface DeviceFunctionPresenter extends IBasePresenter {
    void initArguments(Bundle arguments);

    Device getDevice();

    void reloadDevice();

    void release();

    void queryShareInfo();

    void queryUpgradeInfo();

    void requestUpgrade();

    void queryXvrProtectAbility();

    void queryXvrProtectSwitch();

    void setXvrProtectEnable(boolean enable);

    void queryGatewayCapability();

    void queryAlarmOutInfo();

    void queryHddState();

    void queryArmSchedule();

    void queryAlarmboxSound();

    void setAlarmboxSoundInfo(int position);
}
