package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.pad.devicelist.DeviceListActivity_pad;
import com.mm.android.unifiedapimodule.device.IDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's device provider.
 */
public class DeviceProvider implements IDevice<UniDeviceInfo> {

    @Override
    public void init(Context context) {
    }

    /** Opens the channel picker for a door station's channel, for the fragment's result (request 120). */
    public void selectChannels(Fragment fragment, List<Integer> openChannels, String username) {
        Intent intent = new Intent(fragment.getActivity(), DeviceListActivity_pad.class);
        intent.putExtra("type", "singleopen");
        intent.putExtra("source", "door");
        intent.putIntegerArrayListExtra("openChannels", new ArrayList<Integer>(openChannels));
        fragment.startActivityForResult(intent, 120);
    }
}
