package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarDeviceData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarStatisticsData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.db.Device;

import java.util.List;

/**
 * The solar controllers of a device: the list page and the detail page share the presenter; each
 * page takes the answers it shows.
 */
public interface SolarSystemContract {
    interface IPresenter extends IBasePresenter {
        /** Takes the device ("getsolarsystem") or the controller ("solar_item") to work on. */
        void dispatchIntentData(Intent intent);

        Device getDevice();

        SolarSystemItem getSolarItem();

        void loadSolarList();

        void loadRealtimeData();

        /** range 100 today, 101 this month, otherwise this year. */
        void loadStatisticsData(int range);
    }

    interface IView extends IBaseView {
        /** solars null: the load failed with errId. */
        default void onSolarsLoaded(List solars, int errId) {
        }

        default void showRealtimeData(SolarDeviceData data) {
        }

        default void showStatisticsData(SolarStatisticsData data) {
        }

        default void updateTitle(String title) {
        }
    }
}
