package com.mm.android.messagemodule.provider;

import android.os.Bundle;

import com.mm.android.direct.commonmodule.action.MessageNavigation;

/**
 * Opens an alarm message ("msg": name::device name::channel::alarm type::time) in the right pane as
 * the local push detail.
 */
public class AlarmMessageOpener {
    public void open(Bundle bundle) {
        bundle.putString("message_3page_flag_key", "message_local_push_detail_fragment_flag");
        new MessageNavigation("message_3page_action", bundle).post();
    }
}
