package com.mm.android.pad.devicemanager.adddeivce.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.direct.cctv.devicemanager.DeviceInfo;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class AddDeviceOnlineTypeFragment_pad extends Fragment {

    public static Fragment newInstance(DeviceInfo device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Fragment fragment = new AddDeviceOnlineTypeFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
