/*
 * Each call starts its own thread. That thread calls login(), which broadcasts "disconnect" on a 0
 * handle, makes one GetConfig or SetConfig call and takes its code from failure(). answer() then
 * posts the reply to the main thread. Calls are not ordered against each other, so replies come
 * back in the order they finish.
 */
package com.mm.buss.cctv.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Reads and writes a device's alarm-box input configs ("LocalExtAlarm", one per alarm-box
 * channel) through the device SDK after logging in, on a worker thread; the answer goes to the one
 * listener on the main thread. A device that cannot be reached is announced with the "disconnect"
 * broadcast, as the SDK's disconnect callback does.
 */
public class CctvLogic {
    public interface CctvEventCallback {
        void onGetConfig(int error, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo);

        void onSaveConfig(int error);
    }

    private static final CctvLogic INSTANCE = new CctvLogic();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is read when the reply runs on the main thread, not when the request starts, so a
     * listener set or cleared in the meantime gets the reply or drops it.
     */
    private volatile CctvEventCallback listener;

    public static CctvLogic getInstance() {
        return INSTANCE;
    }

    public void setListener(CctvEventCallback listener) {
        this.listener = listener;
    }

    public void getAlarmBoxInConfig(final Device device, final int channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = login(device);
                // info is null both when the login fails and when the device returns no config.
                final CFG_LOCAL_EXT_ALARME_INFO info = handle.handle == 0 ? null
                        : (CFG_LOCAL_EXT_ALARME_INFO) INetSDK.GetConfig(handle.handle, "LocalExtAlarm", channel);
                final int error = info == null ? failure(handle) : 0;
                answer(new Runnable() {
                    @Override
                    public void run() {
                        // The handle goes to the listener even on failure, with its handle field
                        // set to 0 when the login failed.
                        listener.onGetConfig(error, handle, info);
                    }
                });
            }
        }).start();
    }

    public void setAlarmBoxInConfig(final Device device, final int channel, final CFG_LOCAL_EXT_ALARME_INFO info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = login(device);
                // A 0 handle short-circuits before SetConfig, so failure() returns the login's
                // error code. A refused write returns the SDK's last error.
                final int error = handle.handle != 0 && INetSDK.SetConfig(handle.handle, "LocalExtAlarm", channel, info) ? 0 : failure(handle);
                answer(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSaveConfig(error);
                    }
                });
            }
        }).start();
    }

    /**
     * The broadcast goes out for every failed login, for reads and writes alike.
     */
    private LoginHandle login(Device device) {
        LoginHandle handle = LoginModule.getInstance().login(device);
        if (handle.handle == 0) {
            MyApplication.getInstance().sendBroadcast(new Intent("disconnect"));
        }
        return handle;
    }

    /**
     * Example: when the login failed, handle.handle is 0 and the code is the errorCode that the
     * login stored. Otherwise the config call failed and GetLastError gives the code.
     */
    private int failure(LoginHandle handle) {
        return handle.handle == 0 ? handle.errorCode : INetSDK.GetLastError();
    }

    private void answer(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set when the reply runs, the reply is dropped.
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }
}
