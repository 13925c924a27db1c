/*
 * Adapter that lists DeviceInfo items by name. For each row handed to convert, only info.getName()
 * is written into the row's device_name TextView. Row layout comes from the layoutId given to the
 * constructor.
 */
package com.mm.android.pad.devicemanager.adddeivce.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.DeviceInfo;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class AddDeviceAdapter extends CommonAdapter<DeviceInfo> {

    public AddDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfo info, int position, ViewGroup parent) {
        String deviceName = info.getName();
        TextView deviceNameTextView = (TextView) holder.getView(R.id.device_name);
        deviceNameTextView.setText(deviceName);
    }

}
