package com.mm.android.provider;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;

/**
 * Opens the video of a message: the main frame shows the message's recording (live view of the
 * channel for push messages, "push_mode") with the bundle's channel and message.
 */
public class PageNavigator {

    public void openPage(Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message_playback, bundle);
    }
}
