package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets a cloud device that pushes by itself (neither platform 1 nor 2) to push the chosen alarms
 * to the account: logs in to the device and subscribes the account's seckey there. Parameters: the
 * seckey (SecKeyUtils), the device's serial and name. The listener gets 20000 on success, else the
 * login's error or -1, with the way and the alarm types pushed.
 */
public class AlarmDevicePushTask extends AsyncTask<String, Integer, Integer> {
    private final Device device;
    private final AlarmDevicePushListener listener;
    private final int way;
    private final HashMap<String, ArrayList<Integer>> pushed;

    public interface AlarmDevicePushListener {
        void alarmDevicePushResult(int code, int way, HashMap<String, ArrayList<Integer>> pushed);
    }

    public AlarmDevicePushTask(Device device, AlarmDevicePushListener listener, int way, HashMap<String, ArrayList<Integer>> pushed) {
        this.device = device;
        this.listener = listener;
        this.way = way;
        this.pushed = pushed;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle login = LoginModule.getInstance().login(device.getCloudDevice(), AccountConfig.getCertInfo().getDevAesKey());
        if (login.handle == 0) {
            return login.errorCode;
        }
        // the validity that the local push editor gives its subscriptions too
        boolean subscribed = PushManager.getInstance().subscribe(login.handle, params[0], 500654080L, pushed, params[1], params[2]);
        return subscribed ? LCSDK_RestApi.SUCCESS : -1;
    }

    @Override
    protected void onPostExecute(Integer code) {
        listener.alarmDevicePushResult(code, way, pushed);
    }
}
