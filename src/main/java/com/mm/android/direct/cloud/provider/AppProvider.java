/*
 * Answers the cloud module's questions about the app from the application's resources, except the
 * country code, which CountrySettings supplies. init does nothing.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.unifiedapimodule.commonApi.IApp;

/**
 * The app's cloud settings, from its resources.
 */
public class AppProvider implements IApp {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getRestHost() {
        return MyApplication.getInstance().getString(R.string.cloud_rest_host);
    }

    @Override
    public String getPushAppKey() {
        return MyApplication.getInstance().getString(R.string.cloud_push_app_key);
    }

    @Override
    public String getCountryCode(Context context) {
        return CountrySettings.getCountry(context);
    }

    @Override
    public int getAppType() {
        return MyApplication.getInstance().getResources().getInteger(R.integer.app_type);
    }

    /** The string "alarm_type_" + key, or the key itself when there is no such text. */
    @Override
    public String getAlarmTypeText(String key) {
        Context context = MyApplication.getInstance();
        // getIdentifier returns 0 when no string of that name exists. For example, key
        // "VideoMotion" looks up alarm_type_VideoMotion and falls back to "VideoMotion" itself.
        int id = context.getResources().getIdentifier("alarm_type_" + key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }
}
