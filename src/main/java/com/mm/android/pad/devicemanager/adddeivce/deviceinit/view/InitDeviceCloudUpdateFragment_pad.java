package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class InitDeviceCloudUpdateFragment_pad extends Fragment {

    public static Fragment newInstance(String sn, String user, String password, boolean fromAlarmBox, boolean fromDoor, boolean isAP) {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("user", user);
        bundle.putString("password", password);
        bundle.putBoolean("fromAlarmBox", fromAlarmBox);
        bundle.putBoolean("fromDoor", fromDoor);
        bundle.putBoolean("isAP", isAP);
        Fragment fragment = new InitDeviceCloudUpdateFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
