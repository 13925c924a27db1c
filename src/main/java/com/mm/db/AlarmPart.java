package com.mm.db;

/**
 * A zone (part) of an alarm box: its number, its name and the camera channel bound to it.
 */
public class AlarmPart implements java.io.Serializable {
    private String name;
    private int assDeviceChannelId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The id of the channel (in the "channels" table) bound to this zone, 0 for none. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }

    private String snName;
    private String alarmboxsn;

    /** The serial of the wireless part enrolled on the box. */
    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    /** The serial of the box (the box device's ip field). */
    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }
}
