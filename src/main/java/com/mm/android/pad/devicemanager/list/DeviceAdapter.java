/*
 * Adapter that shows devices through their cloud record. The name and the shared badge come from
 * getCloudDevice(), and a row is highlighted when its IP equals the selected device's IP. Types 0,
 * 1 and 2 each get their own icon and a visible arrow; any other type hides the arrow.
 * setSelectedDevice stores the device and redraws every row.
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

public class DeviceAdapter extends CommonAdapter<Device> {
    private Device selectedDevice;

    private Context context;

    public DeviceAdapter(Context context, int layoutId) {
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
        // Padding is reapplied on each bind because rows are reused.
        root.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                context.getResources().getDimensionPixelSize(R.dimen.dp8), context.getResources().getDimensionPixelSize(R.dimen.dp4),
                context.getResources().getDimensionPixelSize(R.dimen.dp8));
        root.setBackgroundResource(R.drawable.item_2page_selector_pad);
        //设置选中的项
        if (selectedDevice != null && selectedDevice.getIp().equals(device.getIp())) {
            root.setSelected(true);
        }else {
            root.setSelected(false);
        }
        // Name text comes from the cloud record, not from Device itself.
        desc.setText(device.getCloudDevice().getDeviceName());
        desc.setTextSize(18);
        if (device.getType() == 0) {
            arrow.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.hd_common_list_livepreview_n);
        } else if (device.getType() == 1) {
            arrow.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.hd_common_list_vto_n);
        }else if (device.getType() == 2) {
            arrow.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.hd_common_list_alrambox_n);
        } else {
            // Other types hide the arrow and leave the icon background untouched.
            arrow.setVisibility(View.GONE);
        }
        // Only an isShared value of 1 shows the share badge; every other value hides it.
        if(device.getCloudDevice().getIsShared()==1) {
            photoIv.setVisibility(View.VISIBLE);
            photoIv.setBackgroundResource(R.drawable.devicemanager_synchro_list_share_n);
        }else {
            photoIv.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null clears the highlight. notifyDataSetChanged rebinds all rows so the old
     * highlight is removed.
     */
    public void setSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }
}
