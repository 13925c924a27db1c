package com.mm.db;

import java.io.Serializable;

/**
 * A wireless part (detector, siren, ...) enrolled on an alarm box: its serial, name and the box's
 * serial; as a zone of the box it has a number and may be bound to a camera channel.
 */
public class AlarmPart implements Serializable {
    private int id;
    private String name;
    private String snName;
    private String alarmboxsn;
    private int assDeviceChannelId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }

    /** The id of the channel (in the "channels" table) bound to this zone, 0 for none. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }
}
