/*
 * Saves a new controller name to the device on a worker thread and reports a result code to the
 * view on the main thread. rename logs in with the device held by solarItem, reads the whole
 * controller array, changes the one entry and writes the array back. The local solarItem takes the
 * new name only after a SAVED write. dispatchIntentData must run before modifySolarName.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_SOLAR_CONTROLLER;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemSettingContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.login.LoginModule;

/**
 * Renames a solar controller in its device's "SolarSystem" config (device SDK, after logging in) on
 * a worker thread: 3149880 when saved, 3149881 when another controller of the device has the name,
 * 3149882 when the device could not be read or written.
 */
public class SolarSystemSettingPresenter<T extends SolarSystemSettingContract.IView> extends BasePresenter<T> implements SolarSystemSettingContract.IPresenter {
    public static final int SAVED = 3149880;
    public static final int NAME_EXISTS = 3149881;
    public static final int FAILED = 3149882;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SolarSystemItem solarItem;

    public SolarSystemSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        solarItem = (SolarSystemItem) intent.getSerializableExtra("solar_item");
    }

    @Override
    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    @Override
    public void modifySolarName(final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = rename(name);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // solarItem is updated even if the view is gone, so a later getSolarItem
                        // still returns the saved name.
                        if (result == SAVED) {
                            solarItem.setName(name);
                        }
                        if (mView.get() != null) {
                            mView.get().onSaveResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private int rename(String name) {
        long handle = LoginModule.getInstance().login(solarItem.getmDevice()).handle;
        NET_SOLAR_CONTROLLER[] controllers = handle == 0 ? null : (NET_SOLAR_CONTROLLER[]) INetSDK.GetConfig(handle, "SolarSystem", -1);
        // Covers both a zero login handle and a failed read.
        if (controllers == null) {
            return FAILED;
        }
        NET_SOLAR_CONTROLLER target = null;
        // The id is checked before the name, so keeping a controller's own current name is not a
        // clash. Any other controller with that name ends the loop at once with NAME_EXISTS,
        // wherever it sits in the array.
        for (NET_SOLAR_CONTROLLER controller : controllers) {
            if (controller.id.equals(solarItem.getId())) {
                target = controller;
            } else if (controller.name.equals(name)) {
                return NAME_EXISTS;
            }
        }
        if (target == null) {
            return FAILED;
        }
        target.name = name;
        // The whole array is written back in one SetConfig call, with only target's name changed.
        return INetSDK.SetConfig(handle, "SolarSystem", -1, controllers) ? SAVED : FAILED;
    }
}
