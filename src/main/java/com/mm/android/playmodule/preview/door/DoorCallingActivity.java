package com.mm.android.playmodule.preview.door;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.playpad.preview.door.DoorCallingFragment;

/**
 * The page of an incoming door-station call: shows the call (DoorCallingFragment) with the extras
 * it was started with ("deviceId", the door station calling).
 */
public class DoorCallingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, DoorCallingFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
