package com.mm.buss.commonmodule.device;

/** One Wi-Fi network that a device sees (held by the add-device state). */
public class WlanInfo {
}
