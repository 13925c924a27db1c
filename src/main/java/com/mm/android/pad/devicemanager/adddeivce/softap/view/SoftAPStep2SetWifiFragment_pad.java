/*
 * Second soft-AP step: shows which Wi-Fi network the pad is on, lets the user open the system
 * Wi-Fi settings to join the device's hotspot, and on Next passes the gateway address on as the
 * device IP. initData registers a connectivity receiver whose callback re-reads the Wi-Fi state on
 * the UI thread, so the shown network follows changes while the page is open; onDestroy
 * unregisters it. updateWifiState stores the SSID in a field that goNext checks. An empty SSID
 * blocks advancing with a toast; otherwise the gateway IP is added to the received arguments and
 * step 3 opens with them.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoftAPStep2SetWifiFragment_pad extends BaseMvpFragment implements View.OnClickListener,
        NetworkChangeReceiver.NetworkChangeListener{

    /**
     * Created and registered in initData with this fragment as listener, unregistered in
     * onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;
    private TextView currentWifiText;
    // 接收过来的参数列表
    private Bundle args;
    /**
     * Last SSID read by updateWifiState with quotes stripped, or empty when Wi-Fi is not connected
     * or the name is unknown; goNext uses emptiness as its connected test.
     */
    private String ssid;

    public static Fragment newInstance() {
        SoftAPStep2SetWifiFragment_pad fragment = new SoftAPStep2SetWifiFragment_pad();
        return fragment;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent message) {
        if (message instanceof FragmentFlagMessageEvent) {
            String flag = ((FragmentFlagMessageEvent) message).getBundle().getString("go_next_fragment_flag");
            if ("device_manager_softap_step2_fragment_flag".equals(flag)) {
                goNext();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_pad,container,false);
    }

    @Override
    protected void initPresenter() {
        // nop
    }

    @Override
    public void onDestroy() {
        // Unregistering goes through the activity that registered the receiver, and clearing the
        // listener stops callbacks into this destroyed fragment.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initView(View content) {
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        bundle.putString("add_device_title_intent", getString(R.string.device_soft_ap_config));
        // Same title-bar handshake as step 1, with this step's own flag, which onMessageEvent
        // matches.
        new FragmentFlagEvent("device_manager_softap_step2_fragment_flag", bundle).post();
        content.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config).setOnClickListener(this);
        ImageView helpImage = (ImageView)content.findViewById(R.id.alarmbox_step2_hotspot);
        if ("door".equals(getArguments().getString("module"))) {
            helpImage.setImageResource(R.drawable.hd_devicemanager_adddevice_vto_ap);
        }
        currentWifiText = (TextView) content.findViewById(R.id.deivce_soft_ap_step2_setwifi_current_wifi);
    }

    @Override
    protected void initData() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // 网络连接状态改变action
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, filter);
        networkReceiver.setListener(this);
        // 得到上一个界面传递过来的值
        args = getArguments();

        // Fills the current-network text right away instead of waiting for a connectivity
        // broadcast.
        refreshWifi();
    }

    private void refreshWifi() {
        updateWifiState();
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.deivce_soft_ap_step2_setwifi_go_wifi_config:
                // Opens the system Wi-Fi settings so the user can join the device's hotspot; the
                // shown network is then updated by the connectivity receiver when the connection
                // changes.
                final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 99);
                break;
            default:
                break;
        }
    }

    // 获取路由器的gateway
    public String getGatewayIp() {
        String ip;
        WifiManager wffif = (WifiManager) getActivity().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // With no DHCP info the result is an empty string, and goNext stores that as deviceIP.
        if (wffif.getDhcpInfo() == null) {
            return "";
        }
        // DhcpInfo.gateway holds the first octet in its lowest byte; each shift by 8 plus a 0xFF
        // mask takes the next octet, lowest first. Example: 0x0101A8C0 yields C0=192, A8=168,
        // 01=1, 01=1, giving 192.168.1.1.
        long getewayIpL = wffif.getDhcpInfo().gateway;
        StringBuffer sb = new StringBuffer();
        ip = sb.append(String.valueOf((int)(getewayIpL & 0xFF))).append('.')
                .append(String.valueOf((int)((getewayIpL >> 8) & 0xFF))).append('.')
                .append(String.valueOf((int)((getewayIpL >> 16) & 0xFF))).append('.')
                .append(String.valueOf((int)((getewayIpL >> 24) & 0xFF))).toString();
        return ip;
    }

    /**
     * 更新Wifi状态
     */
    private void updateWifiState() {
        // The TYPE_WIFI NetworkInfo only decides whether Wi-Fi is connected; the name itself comes
        // from WifiManager below.
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // wifi状态是否连接
        boolean isWifiConnected = wifiInfo.getState() == NetworkInfo.State.CONNECTED;
        // When Wi-Fi is down, ssid stays empty further on and the same text is set again, so the
        // shown state always ends up consistent.
        if (!isWifiConnected) {
            currentWifiText.setText(getString(R.string.device_soft_ap_step2_no_wifi_state));
        }
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ssid = "";
        if (info != null && isWifiConnected) {
            // getSSID wraps a UTF-8 name in double quotes, so all quotes are removed; for example
            // "Home" with quotes becomes Home.
            ssid = info.getSSID().replaceAll("\"", "");
        }
        // Android reports <unknown ssid> when the name is unavailable; it is treated like no
        // connection, so goNext refuses to proceed.
        if (ssid.equals("<unknown ssid>")) {
            ssid = "";
        }
        if ("".equals(ssid)) {
            currentWifiText.setText(getString(R.string.device_soft_ap_step2_no_wifi_state));
        } else {
            currentWifiText.setText(ssid);
        }
    }

    @Override
    public void onNetworkChanged() {
        if (getActivity() != null) {
            // The UI update is posted to the UI thread, and it is skipped once the fragment has no
            // activity.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateWifiState();
                }

            });
        }
    }

    protected void goNext() {
        // Decides on the SSID last read by updateWifiState, not on a fresh check.
        if ("".equals(ssid)) {
            showToast(R.string.device_soft_ap_step2_no_wifi, 0);
        } else {
            // The incoming arguments bundle itself is extended with deviceIP before it is passed
            // on.
            args.putString("deviceIP", getGatewayIp());
            AddDeviceNavigator.showSoftApStep3EditInfo(this, args);
        }
    }

}
