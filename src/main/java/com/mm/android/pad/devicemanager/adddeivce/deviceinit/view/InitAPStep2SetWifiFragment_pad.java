/*
 * Second soft-AP step. It shows the phone's current Wi-Fi name and can open the system Wi-Fi
 * settings. After the host's next press, it searches the network through INetSDK for the device
 * whose serial matches the "result" argument. startSearch posts this fragment as a Runnable on the
 * handler, and run ticks once a second, restarting the SDK search every fifth tick and giving up
 * at the tenth. SDK results arrive in invoke, which on a serial match sends message 1 (device not
 * yet initialised) or 3 (already initialised); handleMessage then navigates or shows a dialog.
 * deviceFound, searchDone, searchAttempts and searchHandle are the state shared by these paths.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.logic.utility.ChannelBitmaskUtil;

public class InitAPStep2SetWifiFragment_pad extends BaseMvpFragment implements View.OnClickListener , CB_fSearchDevicesCB, NetworkChangeReceiver.NetworkChangeListener,Runnable{
    private NetworkChangeReceiver networkReceiver;
    /**
     * Zero means no SDK search is open. stopSearch only calls StopSearchDevices for a non-zero
     * handle and then resets it to zero.
     */
    private long searchHandle = 0;
    /**
     * Once true, run stops rescheduling itself. It is set on messages 1 and 3 and in onDestroy,
     * and cleared by startSearch.
     */
    private boolean searchDone = false;
    /**
     * Stored by invoke before message 1 is sent, so handleMessage can pass the matched device on.
     */
    private DEVICE_NET_INFO_EX searchedDevice;
    private boolean fromAlarmBox;
    private boolean fromDoor;
    private TextView wifiNameView;
    private String currentSsid;
    private String serialNumber;
    /**
     * After the first serial match, invoke ignores every further result, so one search yields at
     * most one message 1 or 3.
     */
    private boolean deviceFound;
    /**
     * Number of run ticks in the current search; run compares it against 5 and 10.
     */
    private int searchAttempts;

    public static Fragment newInstance(){
        return  new InitAPStep2SetWifiFragment_pad();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.deivce_init_ap_step2_setwifi_go_wifi_config:
                // Opens the system Wi-Fi settings so the user can change network. The shown name
                // refreshes through onNetworkChanged when connectivity changes.
                this.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 99);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        return layoutInflater.inflate(R.layout.device_init_ap_step2_setwifi_pad, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // The receiver is only unregistered while an activity is still attached.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver.setListener(null);
        }
        // Marking the search done and dropping every queued callback and message stops run from
        // polling and handleMessage from navigating after the fragment is gone.
        searchDone = true;
        handler.removeCallbacksAndMessages(null);
        stopSearch();
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        //获取是否从报警主机管理初始化设备标志以及报警主机设备的SN
        fromAlarmBox = getArguments().getBoolean("fromAlarmBox",false);
        fromDoor = getArguments().getBoolean("fromDoor", false);
        serialNumber = getArguments().getString("result");
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.device_soft_ap_config));
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        FragmentFlagEvent stepFragmentFlagEvent = new FragmentFlagEvent("show_init_ap_step2_fragment_action", bundle);
        stepFragmentFlagEvent.post();
        view.findViewById(R.id.deivce_init_ap_step2_setwifi_go_wifi_config).setOnClickListener(this);
        wifiNameView = (TextView)view.findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi);
        ImageView hotspotImageView = (ImageView)view.findViewById(R.id.alarmbox_step2_hotspot);
        if(!fromAlarmBox){
            hotspotImageView.setImageResource(R.drawable.hd_vto_body_vto_hotspot);
        }
        // Fills the Wi-Fi label and currentSsid as soon as the view exists, so startSearch can
        // check the SSID before any network change is reported.
        refreshWifiInfo();
    }

    @Override
    protected void initData() {
        // Listens for CONNECTIVITY_CHANGE so the label follows network switches. The listener is
        // cleared again in onDestroy.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, filter);
        networkReceiver.setListener(this);
    }

    private void refreshWifiInfo(){
        // 获得SSID
        updateWifiInfo();
    }


    protected void startSearch(){
        // updateWifiInfo leaves currentSsid empty when no SSID can be read, and the search is
        // refused in that case.
        if("".equals(currentSsid)){
            showToast(R.string.device_soft_ap_step2_no_wifi, 0);
            return ;
        }
        // Whichever message arrives, handleMessage dismisses this dialog first.
        showProgressDialog(R.string.device_init_searching, false);
        // Resets the retry counter and the found and done flags so another press starts a fresh search.
        searchAttempts = 0;
        deviceFound = false;
        searchDone = false;
        // post rather than postDelayed, so the first tick, which opens the SDK search, runs
        // without waiting a second.
        handler.post(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 1://搜索到设备
                    searchDone = true;
                    stopSearch();
                    // Ending the search before navigating keeps the poll from sending a late
                    // not-found message.
                    AddDeviceNavigator.showInitDevice(InitAPStep2SetWifiFragment_pad.this, searchedDevice, fromAlarmBox, fromDoor, true, false);
                    break;
                case 2://未搜索到设备
                    // The dialog is only shown while the fragment is still attached and visible.
                    if (getActivity() != null && isVisible()) {
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(R.string.init_device_not_search_ap_tips).setPositiveButton(R.string.common_button_know, null).show();
                    }
                    break;
                case 3://设备已经初始化
                    searchDone = true;
                    stopSearch();
                    // These keys are read by InitAlreadyFragment_pad. With "isAP" true, that
                    // screen labels its button Done and posts no add event for alarm-box or door
                    // flows.
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", serialNumber);
                    bundle.putBoolean("fromAlarmBox", fromAlarmBox);
                    bundle.putBoolean("fromDoor", fromDoor);
                    bundle.putBoolean("isAP",true);
                    AddDeviceNavigator.showInitAlready(InitAPStep2SetWifiFragment_pad.this, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof FragmentFlagMessageEvent) {
            if ("go_next_action".equals(event.getCode())) {
                FragmentFlagMessageEvent fragmentMessageEvent = (FragmentFlagMessageEvent) event;
                Bundle bundle = fragmentMessageEvent.getBundle();
                String nextFragmentFlag = bundle.getString("go_next_fragment_flag");
                // Each next press restarts the search with fresh counters.
                if("show_init_ap_step2_fragment_action".equals(nextFragmentFlag)){
                    startSearch();
                }
            }
        }
    }
    private void updateWifiInfo(){
        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // This only covers the disconnected state; the SSID check that follows sets the final
        // label.
        if(networkInfo.getState() != NetworkInfo.State.CONNECTED){
            wifiNameView.setText(this.getString(R.string.device_soft_ap_step2_no_wifi_state));
        }
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        currentSsid = "";
        if (info != null){
            // Android returns the SSID wrapped in double quotes when it is a UTF-8 name. For
            // example, "\"Home\"" becomes Home.
            currentSsid = info.getSSID().replaceAll("\"" , "");
        }
        // Android reports this placeholder when it cannot name the network. It is treated the same
        // as having no Wi-Fi.
        if(currentSsid.equals("<unknown ssid>")){
            currentSsid = "";
        }
        if("".equals(currentSsid)){
            wifiNameView.setText(this.getString(R.string.device_soft_ap_step2_no_wifi_state));
        }else{
            wifiNameView.setText(currentSsid);
        }
    }

    @Override
    public void onNetworkChanged() {
        if (getActivity() != null) {
            // The receiver callback may not run on the UI thread, so the label update is posted to
            // it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWifiInfo();
                }
            });
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
        // Later results for the same or other devices are ignored once a match has been found.
        if(deviceFound){
            return;
        }
        // The device serial is uppercased before comparing, so a device reporting "ab12" matches
        // an argument of "AB12", but not the other way round.
        String sn = ChannelBitmaskUtil.bytesToString(deviceInfo.szSerialNo);
        if(serialNumber.equals(sn.toUpperCase())){
            deviceFound = true;
            byte[] status;
            status = ChannelBitmaskUtil.toBitArray(deviceInfo.byInitStatus);

            // 最后一位不为1表示设备已初始化
            if (status[status.length - 1] != 1) {
                Message msg = handler.obtainMessage(3, Byte.valueOf(status[status.length - 1]));
                InitAPStep2SetWifiFragment_pad.this.handler.sendMessage(msg);
            } else {
                // Set before the message is sent, so handleMessage reads this device and not an
                // older value.
                searchedDevice = deviceInfo;
                InitAPStep2SetWifiFragment_pad.this.handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    private void stopSearch() {
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    /**
     * Polls once a second. The SDK search restarts at attempts 0, 5 and 10. At attempt 10, about
     * ten seconds in, the search is stopped and the not-found message is sent instead of
     * scheduling another round.
     */
    @Override
    public void run() {
        if (!this.searchDone) {
            // 每5次重新开始一次搜索
            if (this.searchAttempts % 5 == 0) {
                // The old search is closed before a new one starts, so at most one handle is open.
                stopSearch();
                searchHandle = INetSDK.StartSearchDevices(this);
            }

            // For example: ticks 0 through 9 schedule the next one and increment the counter. Tick
            // 10 restarts the search under the rule above, closes it straight away, and reports
            // not-found.
            if (searchAttempts == 10) {
                stopSearch();
                handler.obtainMessage(2).sendToTarget();
            } else {
                searchAttempts++;
                // Each further tick is scheduled 1000 ms later, until searchDone is set or tick 10
                // is reached.
                handler.postDelayed(this, 1000);
            }
        }
    }
}
