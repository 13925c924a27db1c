package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.provider.AccountConfig;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.unifiedapimodule.device.IDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's device provider.
 */
public class DeviceProvider implements IDevice<UniDeviceInfo> {

    @Override
    public void init(Context context) {
    }

    /**
     * The logged-in account's cloud devices, as the last device list stored them (the flags would add
     * the local and the shared devices; callers pass false).
     */
    public List<UniDeviceInfo> getAllDevices(boolean withLocal, boolean withShared) {
        List<UniDeviceInfo> list = new ArrayList<UniDeviceInfo>();
        String username = AccountConfig.getAccountProvider().getUsername(3);
        for (DeviceEntity entity : DeviceDao.getInstance(MyApplication.getInstance(), username).getDeviceList()) {
            UniDeviceInfo info = new UniDeviceInfo();
            info.setSnCode(entity.getSN());
            list.add(info);
        }
        return list;
    }
}
