package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Asks the main frame to switch to a function; the bundle holds the function under "seria_param".
 */
public class NavigationEvent extends BaseEvent {
    public static final String ACTION_NAVIGATION = "action_navigation";

    public NavigationEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
