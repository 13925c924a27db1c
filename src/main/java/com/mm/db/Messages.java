/*
 * Holds one row of the messages table as plain fields, and is Serializable so it can be written
 * whole with Java serialization. All setters except setChecked are package-private, so code
 * outside com.mm.db can change only the read flag. MessageDao.query fills every field from a
 * cursor, and MessageDao.updateMessage writes back the checked flag alone.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * An alarm-box message kept on this tablet, a row of the local database's "messages" table: the
 * box (by serial number), the zone or channel, the alarm type and time, and whether it was read.
 */
public class Messages implements Serializable {
    /**
     * Row id; MessageDao finds the row by it to update or delete.
     */
    private int id;
    /**
     * Compared with the device_sn column by getMessagesByIp.
     */
    private String deviceSN;
    private String deviceName;
    private int channelNum;
    private String alarmType;
    private String alarmTime;
    /**
     * Stored as 1 or 0 in the checked column; true when the column holds 1.
     */
    private boolean checked;
    private String means;
    private int areaNo;
    private int zoneNo;

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelNum() {
        return channelNum;
    }

    void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAlarmType() {
        return alarmType;
    }

    void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMeans() {
        return means;
    }

    void setMeans(String means) {
        this.means = means;
    }

    public int getAreaNo() {
        return areaNo;
    }

    void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }
}
