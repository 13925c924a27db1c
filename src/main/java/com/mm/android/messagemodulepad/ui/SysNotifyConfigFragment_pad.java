package com.mm.android.messagemodulepad.ui;

import android.support.v4.app.Fragment;

/**
 * The settings of the system notifications.
 */
public class SysNotifyConfigFragment_pad extends Fragment {
}
