/*
 * Implements the device list presenter by delegating each list query to a DeviceListModel and
 * running cloud refreshes through a DeviceListTask. refreshDeviceList passes the account's user
 * name and token to the task, and the task reports back through deviceListResult. That callback
 * then tells the view the list changed, stays silent, or shows a failure toast, depending on the
 * result code.
 */
package com.mm.android.base.device.presenter;

import android.content.Context;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.device.contract.DeviceListContract.DeviceListPresenter;
import com.mm.android.base.device.contract.DeviceListContract.DeviceListView;
import com.mm.android.base.device.model.DeviceListModel;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.provider.AccountConfig;
import com.mm.db.Device;

import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenterImpl<T extends DeviceListView, F extends DeviceListModel>
        extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack, DeviceListPresenter {
    private F model;

    public DeviceListPresenterImpl(T view) {
        super(view);
        // The model is created here for every presenter, so all list queries go through a plain
        // DeviceListModel instance.
        model = (F) new DeviceListModel();
    }

    @Override
    public List<Device> getLocalDevices() {
        return model.getLocalDevices();
    }

    @Override
    public List<Device> getCloudDevices() {
        return model.getCloudDevices();
    }

    @Override
    public void refreshDeviceList(Context context) {
        LogHelper.i("blue", "deviceListResult start", null);
        String userId = AccountConfig.getAccountProvider().getUsername(3);
        String token = AccountConfig.getAccountProvider().getToken();
        DeviceListTask task = new DeviceListTask(context, userId, token, this);
        // Each refresh runs on a newly created cached thread pool, so one refresh never waits in a
        // queue behind another.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public List<Device> getLocalDevicesByName(String queryString) {
        return model.getLocalDevicesByName(queryString);
    }

    @Override
    public List<Device> getCloudDevicesByName(String queryString) {
        return model.getCloudDevicesByName(queryString);
    }

    @Override
    public void deviceListResult(int result) {
        LogHelper.i("blue", "deviceListResult over", null);
        // Code 20000 notifies the view, 40004 and 40005 end with no feedback at all, and any other
        // code shows the refresh-failure toast.
        if (result == 20000) {
            mView.get().onDeviceListRefreshed();
        } else if (result == 40004 || result == 40005) {
        } else {
            mView.get().showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
    }
}
