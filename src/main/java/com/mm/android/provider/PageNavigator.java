package com.mm.android.provider;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;

/**
 * Opens the video of a message: the main frame shows the playback page of the bundle's channel
 * and message (in push-message mode when "push_mode" is set).
 */
public class PageNavigator {

    public void openPage(Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message_playback, bundle);
    }
}
