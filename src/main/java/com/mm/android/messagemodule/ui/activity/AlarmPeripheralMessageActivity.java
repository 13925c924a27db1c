package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * The detail of an access point's or alarm-box child's alarm (extra "MESSAGE_INFO") with its
 * linked recording: the child, the kind and the time.
 */
public class AlarmPeripheralMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message_detail);
        UniAlarmMessageInfo message = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        ((TextView) findViewById(R.id.message_detail_text)).setText(message.getName() + "\n"
                + message.getAlarmMessageType() + "\n" + message.getTimeStr());
    }
}
