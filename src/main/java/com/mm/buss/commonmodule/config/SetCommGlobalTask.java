package com.mm.buss.commonmodule.config;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Reads an alarm box's global config (arm state and scenes) under the given config name: logs in
 * to the box and hands the box's answer (in place of the empty info) to the callback, with result
 * 0, or the SDK's error code and no config.
 */
public class SetCommGlobalTask extends AsyncTask<String, Integer, Integer> {
    private final Device device;
    private final int channel;
    private final String name;
    private final Callback callback;
    private Object result;

    public interface Callback {
        void onCommGlobalResult(int resultCode, int errCode, Object result);
    }

    public SetCommGlobalTask(Device device, int channel, String name, CFG_COMMGLOBAL_INFO info, Callback callback) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.getInstance().login(device);
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        Object config = INetSDK.GetConfig(handle.handle, name, channel);
        if (config == null) {
            return INetSDK.GetLastError();
        }
        result = config;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer code) {
        callback.onCommGlobalResult(code, code, result);
    }
}
