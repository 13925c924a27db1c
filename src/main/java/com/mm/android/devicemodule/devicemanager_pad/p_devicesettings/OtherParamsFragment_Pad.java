package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings;

import android.support.v4.app.Fragment;

/**
 * The other parameters of a device.
 */
public class OtherParamsFragment_Pad extends Fragment {
}
