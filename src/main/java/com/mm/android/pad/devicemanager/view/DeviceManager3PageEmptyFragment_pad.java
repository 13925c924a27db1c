package com.mm.android.pad.devicemanager.view;

import android.support.v4.app.Fragment;

/**
 * The empty page that the main frame shows in the pane while nothing is chosen.
 */
public class DeviceManager3PageEmptyFragment_pad extends Fragment {
}
