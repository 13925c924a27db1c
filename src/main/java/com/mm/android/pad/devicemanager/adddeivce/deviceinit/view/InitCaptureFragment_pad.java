package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class InitCaptureFragment_pad extends Fragment {

    public static Fragment newInstance(boolean isAP, boolean fromAlarmBox, boolean fromDoor, boolean isWireless) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAP", isAP);
        bundle.putBoolean("fromAlarmBox", fromAlarmBox);
        bundle.putBoolean("fromDoor", fromDoor);
        bundle.putBoolean("isWireless", isWireless);
        Fragment fragment = new InitCaptureFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
