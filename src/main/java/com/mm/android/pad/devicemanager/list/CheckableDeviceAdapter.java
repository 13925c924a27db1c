/*
 * List adapter for local devices with two modes. In normal mode, one selected device is
 * highlighted. In check mode, each row shows a check arrow and callers can collect the checked
 * devices. convert resets padding, background, selection, name text and icon on every bind,
 * because rows are reused. Device types 0, 1 and 2 get their own icons; any other type shows a
 * normal or error icon depending on whether a user name is set. Each setter redraws all rows
 * through notifyDataSetChanged.
 */
package com.mm.android.pad.devicemanager.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class CheckableDeviceAdapter extends CommonAdapter<Device> {
    /**
     * While true, rows show check arrows and the selection highlight is suppressed.
     */
    private boolean checkMode;

    /**
     * Matched by IP and type rather than by object identity, so a fresh Device instance for the
     * same entry is still highlighted.
     */
    private Device selectedDevice;

    private Context context;

    public CheckableDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, Device device, int position, ViewGroup parent) {
        View root = holder.getView(R.id.root);
        ImageView icon = (ImageView) holder.getView(R.id.device_icon);
        TextView desc = (TextView) holder.getView(R.id.device_item_desc);
        ImageView arrow = (ImageView) holder.getView(R.id.device_arrow);
        ImageView photoIv = (ImageView) holder.getView(R.id.device_state_img);
        /**同步本地时间图标*/
        holder.getView(R.id.device_item_local_synchronize);
        holder.getView(R.id.line).setVisibility(View.GONE);
        // Padding is set on every bind, so a reused row never keeps spacing from a different
        // layout state.
        root.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                context.getResources().getDimensionPixelSize(R.dimen.dp8), context.getResources().getDimensionPixelSize(R.dimen.dp4),
                context.getResources().getDimensionPixelSize(R.dimen.dp8));
        root.setBackgroundResource(R.drawable.item_2page_selector_pad);
        //设置选中的项
        if (selectedDevice != null && selectedDevice.getIp().equals(device.getIp())&&selectedDevice.getType() ==device.getType()&& !checkMode) {
            root.setSelected(true);
        }else {
            root.setSelected(false);
        }
        desc.setText(device.getDeviceName() );
        // -1 is 0xFFFFFFFF in ARGB, which is opaque white.
        desc.setTextColor(-1);
        // A single-argument setTextSize interprets 18 as scaled pixels (sp).
        desc.setTextSize(18);
        if (device.getType() == 0) {
            icon.setBackgroundResource(R.drawable.hd_common_list_livepreview_n);
        } else if (device.getType() == 1) {
            icon.setBackgroundResource(R.drawable.hd_common_list_vto_n);
        }else if (device.getType() == 2) {
            icon.setBackgroundResource(R.drawable.hd_common_list_alrambox_n);
        }else {
            // A null or empty user name selects the error icon.
            if(device.getUserName()==null||"".equals(device.getUserName())) {
                icon.setBackgroundResource(R.drawable.devicemanager_device_error_select);
            }else {
                icon.setBackgroundResource(R.drawable.devicemanager_device_select);
            }
        }
        if (checkMode) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.common_body_check_selector);
            // The check state is set both ways because a reused row may still show the previous
            // device's state.
            if (device.isCheck()) {
                arrow.setSelected(true);
            } else {
                arrow.setSelected(false);
            }
        } else {
            arrow.setVisibility(View.GONE);
        }
    }


    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (Device device : dataList) {
            // Cloud devices are skipped, so select-all leaves their check state unchanged.
            if (!device.isFromCloud()) {
                device.setCheck(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in dataList order. It is empty when nothing is checked.
     */
    public List<Device> getCheckedDevices() {
        List<Device> devices = new ArrayList<>();
        for (Device device : dataList) {
            if (device.isCheck()) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Passing null clears the highlight on every row.
     */
    public void setSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }


}
