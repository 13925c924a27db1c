package com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;

import java.util.List;

/**
 * The device function menu as its presenter sees it. Result codes are 0 or the SDK's error code.
 */
public interface DeviceFunctionView extends IBaseView {
    void onSharedAccounts(List<SharedAccountEntity> accounts);

    void onShareStateChanged(boolean isShared);

    void onUpgradeInfo(String url, String fingerprint, DeviceVersion version);

    void onUpgradeParams(Object params);

    void onAlarmOutInfo(AllAlarmOutInfo alarmOutInfo);

    void onHddState(int result, SDK_HARDDISK_STATE state);

    void onArmScheduleInfo(int result, NET_CFG_ARMSCHEDULE_INFO scheduleInfo);

    void onSoundConfig(int result, int code);

    void onSetSoundResult(int result);

    /** enable 0: the device has the anti-tamper switch. */
    void onXvrProtectStatus(int enable);

    /** val: 1 on, 0 off, -1 unknown. */
    void onXvrSwitchResult(int code, int val);

    void onXvrSwitchSet(int ret);

    void onCapability(int code, boolean usbcap, boolean cameracap);

    void onInfoMessage(String msg);
}
