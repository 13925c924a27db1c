/*
 * Feeds an expandable list where each group is a device and its children are that device's
 * channels, taken from channelGroups at the same index as devices. The adapter keeps one selected
 * (group, child) pair and shows a check on that child row only. setSelection changes the pair
 * without calling notifyDataSetChanged, so the caller refreshes the list.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;

import java.util.List;

/**
 * The devices and their channels that a part of an alarm box can be linked to; the selected channel
 * is marked.
 */
public class LinkDeviceAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final int groupLayout;
    private final int childLayout;
    private final List<Device> devices;
    private final List<List<ChannelInfo>> channelGroups;
    /**
     * Nothing is checked when the pair matches no row, for example a group of -1.
     */
    private int selectedGroup;
    private int selectedChild;

    public LinkDeviceAdapter(Context context, int groupLayout, int childLayout, List<Device> devices,
                             List<List<ChannelInfo>> channelGroups, int selectedGroup, int selectedChild) {
        this.context = context;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
        this.devices = devices;
        this.channelGroups = channelGroups;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    public void setSelection(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // channelGroups must have an entry for every index of devices; a shorter list throws here.
        return channelGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channelGroups.get(groupPosition).get(childPosition);
    }

    /**
     * Ids come from the device and channel records rather than from positions, matching
     * hasStableIds returning true.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return devices.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return channelGroups.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group and child layouts must both hold link_device_name and link_device_check, since
        // both views look them up.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(groupLayout, parent, false);
        ((TextView) view.findViewById(R.id.link_device_name)).setText(devices.get(groupPosition).getDeviceName());
        // Devices themselves are never shown as selected, so their check is removed from the
        // layout.
        view.findViewById(R.id.link_device_check).setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(childLayout, parent, false);
        ((TextView) view.findViewById(R.id.link_device_name)).setText(channelGroups.get(groupPosition).get(childPosition).getName());
        // INVISIBLE keeps the space of the mark on unselected rows, unlike the GONE used for
        // groups. The check is set on every call, so recycled rows never show a stale mark.
        view.findViewById(R.id.link_device_check).setVisibility(
                groupPosition == selectedGroup && childPosition == selectedChild ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
