package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's record of one Wi-Fi network a device sees (held by the add-device state). */
public class NET_WLAN_ACCESSPOINT_INFO implements Serializable {
}
