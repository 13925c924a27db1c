package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * An event of the app's event bus: a code that names what happened, and an optional bundle.
 */
public class BaseEvent {
    private final String code;
    private final Bundle bundle;

    public BaseEvent(String code) {
        this(code, null);
    }

    public BaseEvent(String code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public String getCode() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
