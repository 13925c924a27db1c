/*
 * Builds device lists for the device list screen from two stores: the DeviceManager singleton for
 * locally added devices and a per-user DeviceDao for cloud devices. Each method returns a new
 * ArrayList that is never null, even when it is empty. Local results join three type groups in a
 * fixed order, 0 then 1 then 2. Cloud results are converted from DeviceEntity with toDevice and
 * stay empty unless an account token exists and the app is outside local mode.
 */
package com.mm.android.base.device.model;

import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.provider.AccountConfig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListModel {
    public List<Device> getLocalDevices() {
        List<Device> dataList = new ArrayList<>();
        // Each type group is queried on its own and appended, so the list is ordered by type first
        // and then by whatever order DeviceManager returns within a type.
        dataList.addAll(DeviceManager.getInstance().getDevicesByType(0));
        dataList.addAll(DeviceManager.getInstance().getDevicesByType(1));
        dataList.addAll(DeviceManager.getInstance().getDevicesByType(2));
        return dataList;
    }

    public List<Device> getCloudDevices() {
        List<Device> dataList = new ArrayList<>();
        // Cloud devices are read only with a non-empty token and isLocalMode false. Otherwise the
        // new empty list is returned as it is.
        if (!TextUtils.isEmpty(AccountConfig.getAccountProvider().getToken()) && !MyApplication.getInstance().isLocalMode) {
            List<DeviceEntity> list = DeviceDao.getInstance(MyApplication.getInstance()
                    , AccountConfig.getAccountProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity deviceEntity : list) {
                dataList.add(deviceEntity.toDevice());
            }
        }
        return dataList;
    }

    public List<Device> getLocalDevicesByName(String queryString) {
        List<Device> dataList = new ArrayList<>();
        // The same three-type order as getLocalDevices applies, with each group filtered by
        // queryString.
        dataList.addAll(DeviceManager.getInstance().getDeviceListByName(queryString, 0));
        dataList.addAll(DeviceManager.getInstance().getDeviceListByName(queryString, 1));
        dataList.addAll(DeviceManager.getInstance().getDeviceListByName(queryString, 2));
        return dataList;
    }

    public List<Device> getCloudDevicesByName(String queryString) {
        List<Device> dataList = new ArrayList<>();
        // Like getCloudDevices, this search needs a token and the app not in local mode.
        // Otherwise the list is empty.
        if (!TextUtils.isEmpty(AccountConfig.getAccountProvider().getToken()) && !MyApplication.getInstance().isLocalMode) {
            List<DeviceEntity> list = DeviceDao.getInstance(MyApplication.getInstance()
                    , AccountConfig.getAccountProvider().getUsername(3)).getDeviceListLikeName(queryString);

            for (DeviceEntity deviceEntity : list) {
                dataList.add(deviceEntity.toDevice());
            }
        }
        return dataList;
    }
}
