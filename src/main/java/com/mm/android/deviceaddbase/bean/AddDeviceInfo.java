/*
 * Carries the details of a device being added: the add way and mode, login name and password,
 * serial, type, IP, room numbers and the soft-AP session values (hotspot IP, scanned access
 * points, chosen WLAN, login handle and flags). DeviceConstants hands out one shared instance, and
 * the Wi-Fi binding code reads its serial to recognise the device's own hotspot.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class AddDeviceInfo {

    private int addWay;
    private int addMode;
    private String userName;
    private String pwd;
    private String sn;
    private String deviceType;
    private boolean isCloud;
    private String p2pType;
    private String ip;
    private boolean isInputSN;
    private String roomNum;
    private String roomNumShow;
    private String softapIp;
    private NET_OUT_WLAN_ACCESSPOINT softapSsids;
    private NET_WLAN_ACCESSPOINT_INFO softapSsidInfo;
    private List<WlanInfo> softapWlanInfos;
    private WlanInfo softapWlanInfo;
    /**
     * Handle from the SDK login to the device over its hotspot; as a primitive long it is zero
     * until a value is stored.
     */
    private long softapLoginHandle;
    private boolean softapInit;
    private boolean softapIsDB;

    /**
     * May be null; both callers check for null before matching it against the current SSID.
     */
    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "AddDeviceInfo{" +
                "addWay=" + addWay +
                ", addMode=" + addMode +
                ", userName='" + userName + '\'' +
                ", pwd='" + pwd + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isCloud=" + isCloud +
                ", p2pType='" + p2pType + '\'' +
                ", ip='" + ip + '\'' +
                ", isInputSN=" + isInputSN +
                ", roomNum='" + roomNum + '\'' +
                ", roomNumShow='" + roomNumShow + '\'' +
                ", softap_ip='" + softapIp + '\'' +
                ", softap_ssids=" + softapSsids +
                ", softap_ssidinfo=" + softapSsidInfo +
                ", softap_wlaninfos=" + softapWlanInfos +
                ", softap_wlaninfo=" + softapWlanInfo +
                ", softap_loginhandle=" + softapLoginHandle +
                ", softap_init=" + softapInit +
                ", softap_isDB=" + softapIsDB +
                '}';
    }
}
