/*
 * Shows one alarm message from the starting intent as its name, alarm type and time, one per line,
 * in a single text view.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * The detail of a general alarm message (extra "MESSAGE_INFO"): its channel, kind and time.
 */
public class DetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message_detail);
        // The intent must carry a UniAlarmMessageInfo under MESSAGE_INFO; the next line uses it
        // directly.
        UniAlarmMessageInfo message = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        ((TextView) findViewById(R.id.message_detail_text)).setText(message.getName() + "\n"
                + message.getAlarmMessageType() + "\n" + message.getTimeStr());
    }
}
