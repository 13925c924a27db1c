package com.mm.android.pad.devicemanager.adddeivce.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.direct.cctv.devicemanager.DeviceInfo;

import java.util.ArrayList;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class AddDeviceOnlineListFragment_pad extends Fragment {

    public static Fragment newInstance(ArrayList<DeviceInfo> devices) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("devices", devices);
        Fragment fragment = new AddDeviceOnlineListFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }
}
