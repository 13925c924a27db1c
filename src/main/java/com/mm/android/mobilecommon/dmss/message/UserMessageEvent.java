package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Asks the main frame to show one personal or system message; the bundle is the message.
 */
public class UserMessageEvent extends BaseEvent {
    public static final String ACTION_SHOW_DETAIL = "user_message_show_detail";

    public UserMessageEvent(String code, Bundle message) {
        super(code, message);
    }

    public Bundle getMessage() {
        return getBundle();
    }
}
