package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's answer listing the Wi-Fi networks a device sees (held by the add-device state). */
public class NET_OUT_WLAN_ACCESSPOINT implements Serializable {
}
