package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's wireless part of an alarm box: serial and name as zero-ended bytes,
 * online state (2 online), power state (2 low battery) and its alarm input on the box.
 */
public class NET_WIRELESS_DEVICE_INFO implements Serializable {
    public byte[] szSerialNumber = new byte[32];
    public byte[] szName = new byte[64];
    public int emOnlineState;
    public int emPowerState;
    /** The box's alarm input that the part reports on. */
    public int nAlarmInChannel;
}
