package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The main module's compatibility services.
 */
public interface IDMSSCompatible extends IProvider {
    /** Opens the main frame on a function: "seria_param", or "Position" (the function's number). */
    void startPage(Activity activity, Bundle extras);

    void openMemoryPlaybackSetting(Activity activity);
}
