package com.mm.android.pad.devicemanager.adddeivce.view;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class DeviceCCTVDetailFragment_pad extends Fragment {
}
