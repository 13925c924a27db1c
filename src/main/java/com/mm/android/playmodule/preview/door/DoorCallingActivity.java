package com.mm.android.playmodule.preview.door;

import android.support.v4.app.FragmentActivity;

/**
 * The page of an incoming door-station call.
 */
public class DoorCallingActivity extends FragmentActivity {
}
