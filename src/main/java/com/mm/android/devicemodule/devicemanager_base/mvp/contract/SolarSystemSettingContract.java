/*
 * The setting page gives the presenter its intent, which picks the controller to rename, and gets
 * back one result code for each save.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Renaming one solar controller.
 */
public interface SolarSystemSettingContract {
    interface IPresenter extends IBasePresenter {
        void dispatchIntentData(Intent intent);

        SolarSystemItem getSolarItem();

        /**
         * The outcome of the save is reported through onSaveResult.
         */
        void modifySolarName(String name);
    }

    interface IView extends IBaseView {
        /** 3149880 saved, 3149881 the name is taken, otherwise failed. */
        void onSaveResult(int res);
    }
}
