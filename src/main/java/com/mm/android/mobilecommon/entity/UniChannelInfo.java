package com.mm.android.mobilecommon.entity;

/**
 * Cloud data as the cloud API hands it over: one channel of a cloud device, with the device's
 * share state.
 */
public class UniChannelInfo {
    private String uuid;
    private int shareState;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }
}
