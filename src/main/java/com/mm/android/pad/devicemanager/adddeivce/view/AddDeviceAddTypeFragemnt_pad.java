package com.mm.android.pad.devicemanager.adddeivce.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;

/**
 * The add-device window's type page, which the first commit does not hold; it keeps only what the
 * program calls on it, and names itself to the window as each step does.
 */
public class AddDeviceAddTypeFragemnt_pad extends Fragment {

    public static Fragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        Fragment fragment = new AddDeviceAddTypeFragemnt_pad();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.add_device_title));
        new FragmentFlagEvent("show_add_device_type_fragment_action", bundle).post();
    }
}
