package com.company.NetSDK;

/** STAND-IN for the device SDK's LAN search callback: called once per device that answers. */
public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceNetInfoEx);
}
