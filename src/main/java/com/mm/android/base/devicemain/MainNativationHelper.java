package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.NavigationEvent;

/**
 * Lets any page switch the main frame to another function.
 */
public class MainNativationHelper {

    public enum FunctionMode {
        preivew, playback, cloud, devicemanager, message, door, alarmbox, settings, localfile, favorite, user,
        cloud_playback, file_play, message_playback
    }

    /**
     * Posts a NavigationEvent whose bundle holds the function under "seria_param"; a null bundle is
     * replaced by an empty one.
     */
    public static void navigate(FunctionMode mode, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putSerializable("seria_param", mode);
        new NavigationEvent(NavigationEvent.ACTION_NAVIGATION, args).post();
    }
}
