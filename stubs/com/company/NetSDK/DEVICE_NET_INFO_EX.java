package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's search answer of one device: serial and IP as zero-ended bytes,
 * and its init state (bit 0 set: not initialised yet).
 */
public class DEVICE_NET_INFO_EX implements Serializable {
    public byte[] szSerialNo = new byte[48];
    public byte[] szIP = new byte[64];
    public byte byInitStatus;
}
