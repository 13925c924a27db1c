/*
 * Declares what the play module asks the app to do: open snapshots, playback and a device's detail
 * page from an activity, and start talk or playback selection from a fragment.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.db.Device;

import java.util.List;

/**
 * The play module's compatibility services.
 */
public interface IDMSSPlayCompatible extends IProvider {
    void openSnapshot(Activity activity, Bundle bundle);

    void startTalk(Fragment fragment);

    void selectPlayback(Fragment fragment, List<Integer> channels, String title);

    void openPlayback(Activity activity, int type);

    void openDeviceDetail(Activity activity, Device device);
}
