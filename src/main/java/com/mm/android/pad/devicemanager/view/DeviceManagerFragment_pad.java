/*
 * Builds the device lists, keeps them in step with the search text, and turns a tap into a request
 * to the main frame. The presenter holds the device data and the two adapters only show it:
 * showDevices copies the presenter's lists, whole or filtered by name, into both adapters. It runs
 * on each edit of the search field, after the presenter reports a refresh, and on three
 * device-change events. Because showDevices reads the search field and both adapters, it needs
 * initView to have created them first.
 */
package com.mm.android.pad.devicemanager.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.base.device.contract.DeviceListContract;
import com.mm.android.base.device.presenter.DeviceListPresenterImpl;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.list.CheckableDeviceAdapter;
import com.mm.android.pad.devicemanager.list.DeviceAdapter;
import com.mm.db.Device;

/**
 * The device manager's device list, the page of the device-manager function: the local devices and
 * the cloud account's devices, both narrowed by the typed name. A tap on a device opens its
 * function menu in the right pane.
 */
public class DeviceManagerFragment_pad extends BaseMvpFragment<DeviceListContract.DeviceListPresenter>
        implements DeviceListContract.DeviceListView {
    /**
     * Its text decides which presenter lists showDevices uses; an empty field means the full
     * lists.
     */
    private EditText searchView;
    private CheckableDeviceAdapter localAdapter;
    private DeviceAdapter cloudAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_manager_pad, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DeviceListPresenterImpl(this);
    }

    @Override
    protected void initView(View view) {
        searchView = (EditText) view.findViewById(R.id.device_manager_search);
        localAdapter = new CheckableDeviceAdapter(getActivity(), R.layout.device_manager_list_item);
        cloudAdapter = new DeviceAdapter(getActivity(), R.layout.device_manager_list_item);
        ListView localList = (ListView) view.findViewById(R.id.device_manager_local_list);
        ListView cloudList = (ListView) view.findViewById(R.id.device_manager_cloud_list);
        localList.setAdapter(localAdapter);
        cloudList.setAdapter(cloudAdapter);
        localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Clears the cloud list's selection first, so one device at most is marked across
                // both lists.
                cloudAdapter.setSelectedDevice(null);
                localAdapter.setSelectedDevice(localAdapter.getItem(position));
                openFunctions(localAdapter.getItem(position));
            }
        });
        cloudList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Mirrors the local handler: clears the local mark before marking the tapped cloud
                // device.
                localAdapter.setSelectedDevice(null);
                cloudAdapter.setSelectedDevice(cloudAdapter.getItem(position));
                openFunctions(cloudAdapter.getItem(position));
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including one that clears the field, which brings back
                // the full lists.
                showDevices();
            }
        });
    }

    @Override
    protected void initData() {
        // Shows what the presenter already holds at once; the refreshed lists arrive later through
        // onDeviceListRefreshed, which redraws.
        showDevices();
        mPresenter.refreshDeviceList(getActivity());
    }

    @Override
    public void onDeviceListRefreshed() {
        showDevices();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The null check covers an event that arrives before initView has made the adapters, where
        // showDevices would fail. Only deleting a local or cloud device or changing local device
        // info redraws; any other event is ignored here.
        if (event instanceof FragmentFlagEvent && localAdapter != null
                && ("delete_local_device_action".equals(event.getCode()) || "delete_cloud_device_action".equals(event.getCode())
                || "modify_local_device_info_action".equals(event.getCode()))) {
            showDevices();
        }
    }

    private void showDevices() {
        String name = searchView.getText().toString();
        // With the field empty, both adapters get the full lists; with "cam" typed, both get the
        // presenter's ByName results for "cam".
        if (name.isEmpty()) {
            localAdapter.setData(mPresenter.getLocalDevices());
            cloudAdapter.setData(mPresenter.getCloudDevices());
        } else {
            localAdapter.setData(mPresenter.getLocalDevicesByName(name));
            cloudAdapter.setData(mPresenter.getCloudDevicesByName(name));
        }
    }

    private void openFunctions(Device device) {
        Bundle bundle = new Bundle();
        // The main frame finds the tapped device under "device" and, under the flag key, which
        // third-page fragment to show.
        bundle.putSerializable("device", device);
        bundle.putString("device_manager_3page_flag_key", "device_manager_function_fragment_flag");
        // Posting an event leaves the pane switch to whatever listens for
        // "device_manager_3page_action"; this page holds no reference to it.
        new FragmentFlagEvent("device_manager_3page_action", bundle).post();
    }
}
