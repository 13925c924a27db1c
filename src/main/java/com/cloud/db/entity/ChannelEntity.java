package com.cloud.db.entity;

import com.mm.db.ChannelInfo;

/**
 * A channel of a device bound to the cloud account: its number on the device and its name.
 */
public class ChannelEntity {
    private int id;
    private int num;
    private String name;
    private String deviceSN;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    private String ability;
    private String alarmTypeString;

    /** The channel's abilities as the cloud lists them, e.g. "VideoMotionSMD". */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /** The alarm types this channel pushes to the account, comma-separated. */
    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    public void setAlarmTypeString(String alarmTypeString) {
        this.alarmTypeString = alarmTypeString;
    }

    public ChannelInfo toChannel() {
        return new ChannelInfo(id, num, name);
    }
}
