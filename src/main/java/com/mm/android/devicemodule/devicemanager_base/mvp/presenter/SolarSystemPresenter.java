/*
 * Loads a device's solar controllers for the list, live and statistics pages. Each load method
 * starts its own thread, which logs in through LoginModule, reads the "SolarSystem" config array
 * with INetSDK.GetConfig and builds the page's data. answer then posts the result to the main
 * thread and drops it if the view is gone. dispatchIntentData must run first, since every load
 * reads device and the detail loads also read solarItem.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_SOLAR_CONTROLLER;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarDeviceData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarStatisticsData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a device's solar controllers (its "SolarSystem" config) through the device SDK after
 * logging in, on a worker thread; the answer reaches the page on the main thread. A failed login
 * answers 3149813, a failed read 3149812.
 */
public class SolarSystemPresenter<T extends SolarSystemContract.IView> extends BasePresenter<T> implements SolarSystemContract.IPresenter {
    public static final int ERROR_CONNECT = 3149813;
    public static final int ERROR_READ = 3149812;
    /**
     * Bound to the main looper, so answers posted from the worker threads run on the thread where
     * the view may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Device device;
    private SolarSystemItem solarItem;

    public SolarSystemPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // When both extras are present, solar_item is read second and its device replaces the one
        // from getsolarsystem.
        if (intent.hasExtra("getsolarsystem")) {
            device = (Device) intent.getSerializableExtra("getsolarsystem");
        }
        if (intent.hasExtra("solar_item")) {
            solarItem = (SolarSystemItem) intent.getSerializableExtra("solar_item");
            device = solarItem.getmDevice();
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    @Override
    public void loadSolarList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long handle = LoginModule.getInstance().login(device).handle;
                // A zero handle means login failed, so the SDK read is skipped and controllers
                // stays null.
                NET_SOLAR_CONTROLLER[] controllers = handle == 0 ? null : (NET_SOLAR_CONTROLLER[]) INetSDK.GetConfig(handle, "SolarSystem", -1);
                // items stays null exactly when nothing was read, which lets onSolarsLoaded tell
                // failure from an empty list. A device with no controllers gives an empty list and
                // code 0.
                final List<SolarSystemItem> items = controllers == null ? null : new ArrayList<SolarSystemItem>();
                if (controllers != null) {
                    for (NET_SOLAR_CONTROLLER controller : controllers) {
                        items.add(new SolarSystemItem(controller.id, controller.name,
                                controller.online ? SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE : SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE));
                    }
                }
                // Computed either way but reported only when items is null. A zero handle gives
                // ERROR_CONNECT, and a failed read after a good login gives ERROR_READ.
                final int error = handle == 0 ? ERROR_CONNECT : ERROR_READ;
                answer(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().onSolarsLoaded(items, items == null ? error : 0);
                    }
                });
            }
        }).start();
    }

    @Override
    public void loadRealtimeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // readController returns null when the read fails and also when the controller is
                // offline or absent, so the page then gets null data and keeps its title.
                final NET_SOLAR_CONTROLLER controller = readController();
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            mView.get().updateTitle(controller.name);
                        }
                        mView.get().showRealtimeData(controller == null ? null : new SolarDeviceData(controller.id, controller.readings));
                    }
                });
            }
        }).start();
    }

    @Override
    public void loadStatisticsData(final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_SOLAR_CONTROLLER controller = readController();
                // range 100 picks the day arrays, 101 the month arrays and any other value the
                // year arrays, for both generated and used. For example, range 101 gives
                // points(monthGenerated) and points(monthUsed).
                final SolarStatisticsData data = controller == null ? null : new SolarStatisticsData(
                        points(range == 100 ? controller.dayGenerated : range == 101 ? controller.monthGenerated : controller.yearGenerated),
                        points(range == 100 ? controller.dayUsed : range == 101 ? controller.monthUsed : controller.yearUsed));
                answer(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().showStatisticsData(data);
                    }
                });
            }
        }).start();
    }

    /** The online controller of solarItem as the device holds it now, or null. */
    private NET_SOLAR_CONTROLLER readController() {
        // Calls login and GetConfig on every use rather than keeping a handle, so each detail load
        // reads the device's config as it is now.
        long handle = LoginModule.getInstance().login(device).handle;
        NET_SOLAR_CONTROLLER[] controllers = handle == 0 ? null : (NET_SOLAR_CONTROLLER[]) INetSDK.GetConfig(handle, "SolarSystem", -1);
        if (controllers != null) {
            for (NET_SOLAR_CONTROLLER controller : controllers) {
                // solarItem must already be set through the solar_item extra. A matching
                // controller that is offline counts as not found.
                if (controller.id.equals(solarItem.getId()) && controller.online) {
                    return controller;
                }
            }
        }
        return null;
    }

    /**
     * Keys are the array indexes in order, kept in that order by LinkedHashMap; for example, {2.5,
     * 0, 1} becomes {0=2.5, 1=0.0, 2=1.0}.
     */
    private static Map<Integer, Float> points(float[] values) {
        Map<Integer, Float> points = new LinkedHashMap<Integer, Float>();
        for (int i = 0; i < values.length; i++) {
            points.put(i, values[i]);
        }
        return points;
    }

    /**
     * Runs answer on the main thread only if the view is still held when the post runs; otherwise
     * the result is dropped.
     */
    private void answer(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView.get() != null) {
                    answer.run();
                }
            }
        });
    }
}
