package com.mm.db;

/**
 * One push subscription of a device kept on the tablet: a channel (or -1), the alarm type, the
 * display type (0, 1, or 2 for a door station's calls) and when it expires.
 */
public class PushRecord {
    private final int channelId;
    private final int deviceId;
    private final String uid;
    private final String type;
    private final int pushType;
    private final long expire;

    public PushRecord(int channelId, int deviceId, String uid, String type, int pushType, long expire) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.expire = expire;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getType() {
        return type;
    }

    public int getPushType() {
        return pushType;
    }

    int getDeviceId() {
        return deviceId;
    }

    String getUid() {
        return uid;
    }

    long getExpire() {
        return expire;
    }
}
