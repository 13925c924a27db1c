package com.mm.android.messagemodule.ui.activity;

import android.support.v4.app.Fragment;

/**
 * The phone's alarm-message page; the pad's page takes its argument keys.
 */
public class AlarmMessageFragment extends Fragment {
    public static final String DEVICE_SNY_CHANNEL_ID = "DEVICE_SNY_CHANNEL_ID";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
}
