/*
 * Reads deviceId, channel_id and type from the intent and looks up that device's alarm output
 * list; any other type or an index outside the list closes the window at once. OK trims the text,
 * refuses an empty name with a toast, and saves it through AlarmChannelManager by the channel's
 * own number. Cancel closes without a result.
 */
package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;

import java.util.List;

/**
 * A small dialog window for editing one name. Type 2: the name of alarm output "channel_id" (its
 * place in the device's list) of device "deviceId"; OK saves it and answers RESULT_OK.
 */
public class DialogActivity extends Activity {
    private AlarmChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_rename);
        final int deviceId = getIntent().getIntExtra("deviceId", -1);
        List<AlarmChannel> channels = AlarmChannelManager.getInstance().getChannels(deviceId);
        int index = getIntent().getIntExtra("channel_id", -1);
        // The defaults are -1 and 0, so an intent missing the index or the type closes the window;
        // the bounds check keeps channels.get from throwing.
        if (getIntent().getIntExtra("type", 0) != 2 || index < 0 || index >= channels.size()) {
            finish();
            return;
        }
        channel = channels.get(index);
        final EditText nameEdit = (EditText) findViewById(R.id.dialog_name_edit);
        nameEdit.setText(channel.getName());
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(DialogActivity.this, R.string.dev_msg_name_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The rename uses channel.getNum(), the channel's own number, not the list
                // position used to find it.
                AlarmChannelManager.getInstance().renameChannel(deviceId, channel.getNum(), name);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives the Activity default, RESULT_CANCELED.
                finish();
            }
        });
    }
}
