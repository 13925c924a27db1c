package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the QR scanner activity (camera preview and decoder; there is no camera here). The
 * host's scanner hands the text it read as the "result" extra; the activity answers its caller
 * with that text under "result", or cancels when nothing was read.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("result");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }
}
