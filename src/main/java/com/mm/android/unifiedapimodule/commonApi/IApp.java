package com.mm.android.unifiedapimodule.commonApi;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app's cloud settings: the REST server and the push key.
 */
public interface IApp extends IProvider {
    String getRestHost();

    String getPushAppKey();

    /** The country the user chose for the app, or null before any choice. */
    String getCountryCode(Context context);

    /** 1 for the edition that names alarm kinds by fixed text keys, 0 otherwise. */
    int getAppType();

    /** The text shown for an alarm kind's key. */
    String getAlarmTypeText(String key);
}
