/*
 * On a worker thread this logs in and sends info under the config name and channel in one
 * SetConfig call. The current config is not read first, so info is written as passed and must
 * already hold every field that should stay. The code reaches the callback on the main thread.
 */
package com.mm.buss.commonmodule.config;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Writes an alarm box's global config with its scenes under the given config name; the callback
 * gets 0, or the SDK's error code.
 */
public class SetSceneTask extends AsyncTask<String, Integer, Integer> {
    private final Device device;
    private final int channel;
    private final String name;
    private final CFG_COMMGLOBAL_INFO info;
    private final Callback callback;

    public interface Callback {
        void onSetSceneResult(int resultCode);
    }

    public SetSceneTask(Device device, int channel, String name, CFG_COMMGLOBAL_INFO info, Callback callback) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.info = info;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.getInstance().login(device);
        // If the login fails, SetConfig is never called and the login's own error code is
        // returned.
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        // A write the device accepts gives 0; a refused one gives the SDK's last error.
        return INetSDK.SetConfig(handle.handle, name, channel, info) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer code) {
        callback.onSetSceneResult(code);
    }
}
