package com.mm.android.pad.devicemanager.adddeivce.view;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class DeviceAlarmBoxDetailFragment_pad extends Fragment {
}
