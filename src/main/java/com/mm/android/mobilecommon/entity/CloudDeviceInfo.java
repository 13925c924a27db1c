/*
 * Holds one device record whose fourteen final fields are set once by the constructor. Getters
 * expose only the type, the IP and the device name. It is Serializable, so a whole record can go
 * into a Bundle or an Intent extra.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** A local device's record as the cloud keeps it for the account. */
public class CloudDeviceInfo implements Serializable {
    private final String userId;
    /**
     * deviceType and type are two separate values, and getType returns type, not this one.
     */
    private final int deviceType;
    private final int type;
    private final String ip;
    /**
     * Kept as a String, unlike the int counts and types beside it.
     */
    private final String port;
    private final String userName;
    private final String password;
    private final String deviceName;
    private final int channelCount;
    private final int previewType;
    private final int playbackType;
    private final int state;
    private final String extra;
    private final String remark;

    /**
     * Arguments map to fields in declaration order. No value is checked, so null strings are
     * stored as given.
     */
    public CloudDeviceInfo(String userId, int deviceType, int type, String ip, String port, String userName,
                           String password, String deviceName, int channelCount, int previewType,
                           int playbackType, int state, String extra, String remark) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.deviceName = deviceName;
        this.channelCount = channelCount;
        this.previewType = previewType;
        this.playbackType = playbackType;
        this.state = state;
        this.extra = extra;
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
