package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class AlarmMessageFragment_pad extends Fragment {
}
