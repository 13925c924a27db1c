/*
 * Fills a simple list with device names read from the local device table of the current account,
 * filtered by messageType. loadMessages runs the query once until resetQuery clears the flag;
 * clearMessages empties the list without allowing a new query. The adapter exists only after
 * onCreateView, so changes notify it only once it is there.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.provider.AccountConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud tab of the message centre: the account's cloud devices whose messages it shows, of
 * the kind chosen in messageType (0 all, 1 cameras, 2 door stations, 3 alarm boxes).
 */
public class MessageCenterFragment_pad extends Fragment {
    public int messageType;
    private final List<String> messages = new ArrayList<String>();
    /**
     * Set by the first loadMessages so later calls return at once; resetQuery turns it off.
     */
    private boolean queried;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        return listView;
    }

    public void clearMessages() {
        messages.clear();
        notifyChanged();
    }

    /** The next load queries the cloud device list again. */
    public void resetQuery() {
        queried = false;
    }

    public void loadMessages() {
        if (queried) {
            return;
        }
        queried = true;
        messages.clear();
        String username = AccountConfig.getAccountProvider().getUsername(3);
        for (DeviceEntity device : DeviceDao.getInstance(getActivity(), username).getDeviceList()) {
            // 0 keeps every device; otherwise the device type must be one less than messageType,
            // so messageType 2 keeps devices of type 1.
            if (messageType == 0 || device.getType() == messageType - 1) {
                messages.add(device.getDeviceName());
            }
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
