/*
 * Declares the MVP pair for the device list. The presenter starts an asynchronous refresh and
 * returns local or cloud devices, optionally filtered by a name query, and the view is told when a
 * refresh succeeds.
 */
package com.mm.android.base.device.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.Device;

import java.util.List;

public interface DeviceListContract {
    interface DeviceListView extends IBaseView {

        void onDeviceListRefreshed();
    }

    interface DeviceListPresenter extends IBasePresenter {

        void refreshDeviceList(Context context);

        List<Device> getLocalDevices();

        List<Device> getLocalDevicesByName(String queryString);

        List<Device> getCloudDevices();

        List<Device> getCloudDevicesByName(String queryString);
    }
}
