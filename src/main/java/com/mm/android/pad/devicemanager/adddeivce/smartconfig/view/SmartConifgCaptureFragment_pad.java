package com.mm.android.pad.devicemanager.adddeivce.smartconfig.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class SmartConifgCaptureFragment_pad extends Fragment {

    public static Fragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        Fragment fragment = new SmartConifgCaptureFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
