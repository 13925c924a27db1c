/*
 * Holds one row of a latest-message list: the newest alarm of one child of a device, plus that
 * child's unread count. The id, time and read state come from UniMessageInfo. Each field is a
 * plain value, stored by its setter and returned unchanged by its getter.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * The latest alarm message of one channel (or access point, or alarm-box child) and how many of
 * its messages are unread.
 */
public class UniChannelLatestMessageInfo extends UniMessageInfo {
    /**
     * Declaration order matters: Channel is 0, Ap is 1 and BoxChild is 2, and these ordinals are
     * what childType holds, so reordering the constants changes the meaning of stored values.
     */
    public enum ChildType {
        Channel, Ap, BoxChild
    }

    private String deviceId;
    private String childId;
    private String name;
    /**
     * An int rather than a ChildType; for example, 2 stands for BoxChild. Values outside 0 to 2
     * are stored without any check.
     */
    private int childType;
    /**
     * Kept as a String, not as a UniAlarmMessageType constant.
     */
    private String alarmMessageType;
    private String thumbUrl;
    /**
     * No bound is enforced; the setter stores any int as given.
     */
    private int unReadCount;
    private String apType;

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

    /** The ordinal of the child's ChildType. */
    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }
}
