package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class GatewayFragment extends Fragment {
}
