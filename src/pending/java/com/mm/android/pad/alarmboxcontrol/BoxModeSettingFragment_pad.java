package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class BoxModeSettingFragment_pad extends Fragment {
}
