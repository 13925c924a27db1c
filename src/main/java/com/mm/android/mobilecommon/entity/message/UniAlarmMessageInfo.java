package com.mm.android.mobilecommon.entity.message;

/**
 * An alarm message of one channel (or access point) of a cloud device. The query flag marks the
 * first (head, 2) and last (tail, 1) message of a run that the cache holds without gaps.
 */
public class UniAlarmMessageInfo extends UniMessageInfo {
    private String deviceId;
    private String childId;
    private String name;
    private String childType;
    private String alarmMessageType;
    private String timeStr;
    private String thumbUrl;
    private int queryFlag;
    private boolean linkage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    /** Whether the alarm was linked to a recording of a camera. */
    public boolean hasLinkage() {
        return linkage;
    }

    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UniAlarmMessageInfo && ((UniAlarmMessageInfo) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32));
    }
}
