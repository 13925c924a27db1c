package com.mm.android.mobilecommon.entity;

/**
 * Cloud data as the cloud API hands it over: a device bound to the account. Share state 4 means
 * the account owns the device; other states mean it was shared with the account.
 */
public class UniDeviceInfo {
    public enum DeviceType {
        Normal, SAM1000, AD2
    }

    private String snCode;
    private String name;
    private DeviceType type = DeviceType.Normal;
    private int channelNum;
    private int shareState;

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }
}
