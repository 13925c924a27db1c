package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class InitFragment_pad extends Fragment {

    public static Fragment newInstance(DEVICE_NET_INFO_EX device, boolean fromAlarmBox, boolean fromDoor, boolean isAP, boolean isWireless) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("fromAlarmBox", fromAlarmBox);
        bundle.putBoolean("fromDoor", fromDoor);
        bundle.putBoolean("isAP", isAP);
        bundle.putBoolean("isWireless", isWireless);
        Fragment fragment = new InitFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
