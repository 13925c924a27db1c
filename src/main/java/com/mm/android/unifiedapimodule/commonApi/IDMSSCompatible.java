package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The main module's compatibility services.
 */
public interface IDMSSCompatible extends IProvider {
    /** Opens the main frame on a function: "seria_param", or "Position" (the function's number). */
    void startPage(Activity activity, Bundle extras);

    void openMemoryPlaybackSetting(Activity activity);

    /** Shows how to do what the type names (e.g. "singleopen_pic"): the messages, or its own text. */
    void showGuide(Activity activity, java.util.ArrayList<Integer> messages, String type, Fragment fragment);
}
