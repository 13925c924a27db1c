package com.mm.android.mobilecommon.entity.message;

/**
 * A personal or system message of the account: a title, a text, its kind and the device (and
 * channel) it speaks of.
 */
public class UniUserPushMessageInfo extends UniMessageInfo {
    private String title;
    private String content;
    private String type;
    private String deviceId;
    private String channelId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
