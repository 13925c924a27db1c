package com.mm.android.pad.devicemanager.adddeivce.view;

import android.app.Activity;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class AddDeviceActivity_pad extends Activity {
}
