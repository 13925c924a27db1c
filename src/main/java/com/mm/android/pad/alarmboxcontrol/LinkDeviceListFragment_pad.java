/*
 * Lists devices of types 0 and 1 in an expandable list, each group holding that device's channels
 * without alarm-box channels, and lets the user pick at most one channel to link. initData builds
 * the groups, adding one "Channel 01" channel to any device that has none, then finds the channel
 * whose ID came in as "channelID", preselects it and expands its group. Child clicks toggle the
 * single selection and expansion keeps one group open at a time. Save posts a FragmentFlagEvent
 * carrying the chosen channel's ID and name, or name "-1" when nothing is chosen, then pops the
 * back stack.
 */
package com.mm.android.pad.alarmboxcontrol;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mm.android.direct.alarm.box.LinkDeviceAdapter;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动设备列表
 */

public class LinkDeviceListFragment_pad extends BaseMvpFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
    private View rootView;
    private ExpandableListView deviceListView;
    private List<Device> devices;
    private List<List<ChannelInfo>> channelGroups;
    private LinkDeviceAdapter deviceAdapter;

    /**
     * Group and child positions into channelGroups; -1 means nothing is selected.
     */
    private int selectedChild = -1;
    private int selectedGroup = -1;

    /**
     * Position of the open group, or -1 when none is open.
     */
    private int expandedGroup = -1;
    private ChannelInfo selectedChannel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.link_devicelist_layout_pad, container, false);
    }

    @Override
    protected void initView(View rootview) {
        rootView = rootview;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // 0 is the default when no ID is passed, and it skips the preselection search below.
        int id = getArguments().getInt("channelID", 0);

        // Type 0 devices come first, then type 1; group i of channelGroups belongs to devices
        // entry i, since each device adds exactly one group.
        devices = DeviceManager.getInstance().getDevicesByType(0);
        devices.addAll(DeviceManager.getInstance().getDevicesByType(1));

        if (devices != null) {
            channelGroups = new ArrayList<>();
            for (Device device : devices) {
                List<ChannelInfo> channels = ChannelDao2.getInstance().getChannelList(device.getId());

                // A device with no channels gets one stored channel, which is read back so the
                // group holds the stored record with its ID.
                if (channels.size() <= 0) {
                    ChannelDao2.getInstance().addChannels(device.getId(), new String[]{"Channel 01"});
                    List<ChannelInfo> gdmsspadcBaseChannels = ChannelDao2.getInstance().getChannelList(device.getId());
                    channelGroups.add(gdmsspadcBaseChannels);
                } else {
                    // Only channels whose alarmBoxId is -1 stay in the group.
                    List<ChannelInfo> alarmBoxChannels = new ArrayList<>();
                    for (ChannelInfo channel : channels) {
                        if (channel.getAlarmBoxId() != -1) {
                            alarmBoxChannels.add(channel);
                        }
                    }
                    channels.removeAll(alarmBoxChannels);
                    channelGroups.add(channels);
                }
            }

            //遍历已选通道id在哪个设备，如何在哪个位置
            if (id != 0) {
                // The labeled break leaves both loops at the first match; with no match the
                // selection stays -1 and no group is expanded.
                search:
                for (int i = 0; i < channelGroups.size(); i++) {
                    List<ChannelInfo> cls = channelGroups.get(i);
                    for (int j = 0; j < cls.size(); j++) {
                        if (cls.get(j).getId() == id) {
                            selectedGroup = i;
                            selectedChild = j;
                            selectedChannel = cls.get(j);
                            break search;
                        }
                    }
                }
            }


            // The same item layout is used for group and child rows, and the adapter gets the
            // preselected positions to mark.
            deviceAdapter = new LinkDeviceAdapter(getActivity(), R.layout.link_device_list_item_pad, R.layout.link_device_list_item_pad,
                    devices, channelGroups, selectedGroup, selectedChild);
            initListView(selectedGroup);
        }
    }

    private void initListView(int selectedGroup) {
        rootView.findViewById(R.id.link_device_title_back).setOnClickListener(this);

        rootView.findViewById(R.id.title_right_save).setOnClickListener(this);

        deviceListView = (ExpandableListView) rootView.findViewById(R.id.link_device_list);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setGroupIndicator(null);

        // expandedGroup is set by hand because the expand listener is only registered below.
        if (selectedGroup != -1) {
            expandedGroup = selectedGroup;
            deviceListView.setSelectedGroup(selectedGroup);
            deviceListView.expandGroup(selectedGroup);
        }

        deviceListView.setOnChildClickListener(this);
        deviceListView.setOnGroupExpandListener(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open. Example: with group 2 open, expanding group 4 collapses 2
        // and sets expandedGroup to 4.
        if (expandedGroup == -1 || expandedGroup == groupPosition) {
            expandedGroup = groupPosition;
        } else {
            deviceListView.collapseGroup(expandedGroup);
            expandedGroup = groupPosition;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clicking the selected child again clears the selection; any other child becomes the
        // selection, with its channel read from the adapter.
        if (selectedChild == childPosition && selectedGroup == groupPosition) {
            selectedChild = -1;
            selectedGroup = -1;
            selectedChannel = null;
        } else {
            selectedChild = childPosition;
            selectedGroup = groupPosition;
            selectedChannel = (ChannelInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        }
        deviceAdapter.setSelection(selectedGroup, selectedChild);
        deviceAdapter.notifyDataSetChanged();

        // Returning false reports the click as not handled by this listener.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_device_title_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.title_right_save:
                saveLinkSelection();
                break;
        }
    }

    /**
     * 保存
     */
    protected void saveLinkSelection() {
        // With no selection, "channelID" is left out and the name "-1" marks the empty choice.
        Bundle bundle = new Bundle();
        if (selectedChannel != null) {
            bundle.putInt("channelID", selectedChannel.getId());
            bundle.putString("channelName", selectedChannel.getName());
        } else {
            bundle.putString("channelName", "-1");
        }
        // The event is posted before the back stack is popped.
        new FragmentFlagEvent("modify_alarmbox_link_device_action", bundle).post();

        getFragmentManager().popBackStack();
    }
}
