/*
 * Collects the Wi-Fi name and password for a device being initialised and hands them to the
 * confirm step. The SSID comes from the current Wi-Fi connection. It is read again on every
 * onResume and on every connectivity change reported by a NetworkChangeReceiver, which initData
 * registers and onDestroy unregisters. initView posts this step's title and right-hand text. The
 * move forward happens only when a go_next_action event names this fragment's flag; onMessageEvent
 * then packs the SSID, password, serial and flags into a bundle for AddDeviceNavigator.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

@SuppressLint("HandlerLeak")
public class InitWifiConfigFragment_pad extends BaseMvpFragment implements  View.OnClickListener, NetworkChangeReceiver.NetworkChangeListener {

    /**
     * Serial number copied from the arguments in initView and sent on under the key devsn.
     */
    private String devSn;

    private ClearPasswordEditText passwordEdit;

    private TextView ssidText;

    private NetworkChangeReceiver networkReceiver;

    public static Fragment newInstance(String deviceSn, boolean fromAlarmBox, boolean fromDoor) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", deviceSn);
        bundle.putBoolean("fromAlarmBox", fromAlarmBox);
        bundle.putBoolean("fromDoor", fromDoor);
        Fragment fragment = new InitWifiConfigFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof FragmentFlagMessageEvent){
            // Other steps get the same go_next_action code, so the go_next_fragment_flag in the
            // bundle decides which step reacts; only this fragment's own flag leads to navigation.
            if("go_next_action".equals(event.getCode())
                && "show_init_wifi_config_fragment_action".equals(((FragmentFlagMessageEvent) event).getBundle().getString("go_next_fragment_flag"))) {
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssidText.getText().toString());
                bundle.putString("ssidpwd", passwordEdit.getText().toString());
                bundle.putString("devsn", devSn);
                bundle.putBoolean("fromAlarmBox", getArguments().getBoolean("fromAlarmBox", false));
                bundle.putBoolean("fromDoor", getArguments().getBoolean("fromDoor", false));
                // isAP is always false in this bundle, and the password is the raw text of the
                // field.
                bundle.putBoolean("isAP", false);
                AddDeviceNavigator.showInitWifiConfirmInfo(InitWifiConfigFragment_pad.this,bundle);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_init_wifi_config_pad, container, false);

        return view;
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View titleView) {
        devSn = getArguments().getString("devSN");

        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.smartconfig_step1));
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        new FragmentFlagEvent("show_init_wifi_config_fragment_action", bundle).post();

        titleView.findViewById(R.id.init_setwifi_go_wifi_config).setOnClickListener(this);
        titleView.findViewById(R.id.init_wifi_config_help).setOnClickListener(this);
        passwordEdit = (ClearPasswordEditText)titleView.findViewById(R.id.wifi_config_password);
        passwordEdit.setNeedEye(true);
        // Caps input at 64 characters, so the ssidpwd value sent on is never longer than that.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        ssidText = (TextView)titleView.findViewById(R.id.wifi_ssid);

   }

    @Override
    protected void initData() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity and kept until onDestroy unregisters it; the listener is
        // attached right after registration.
        getActivity().registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWifiInfo();
    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing the listener stop the receiver from calling refreshWifiInfo
        // on a destroyed fragment.
        if (getActivity()!=null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver.setListener(null);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.init_wifi_config_help:
                // Shown in the child fragment manager with an empty tag; the dialog closes itself
                // through its own close view.
                new InitWifi5GTipsDialogFragment_pad().show(getChildFragmentManager(), "");
                break;
            case R.id.init_setwifi_go_wifi_config:
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // Request code 99; the SSID shown after the user comes back from the settings
                // screen is refreshed by onResume.
                startActivityForResult(intent, 99);
                break;
        }
    }

    // Shows the SSID of the current Wi-Fi; on Android 8.1+ the SSID needs location (GPS) enabled
    private void refreshWifiInfo() {
        // The GPS check only warns with a toast, and the SSID is read either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsEnabled) {
                showToast(R.string.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (null != wifiInfo) {
            String ssidstring = wifiInfo.getSSID();
            // getSSID wraps a readable name in double quotes, so "\"Office\"" becomes Office;
            // every quote character in the name is removed, not only the outer pair.
            String ssid = ssidstring.replaceAll("\"", "");
            ssidText.setText(ssid);
        }
    }

    @Override
    public void onNetworkChanged() {
        if (getActivity()!=null) {
            // The listener may be called off the UI thread, so the refresh that writes ssidText is
            // posted to it; once the fragment is detached the refresh is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshWifiInfo();
                }
            });
        }
    }

}
