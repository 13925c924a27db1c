package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class CloudDeviceEditFragment_pad extends Fragment {
}
