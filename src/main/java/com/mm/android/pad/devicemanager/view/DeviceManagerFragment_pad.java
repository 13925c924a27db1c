package com.mm.android.pad.devicemanager.view;

import android.support.v4.app.Fragment;

/**
 * The device manager's device list, the page of the device-manager function.
 */
public class DeviceManagerFragment_pad extends Fragment {
}
