package com.mm.db;

import java.io.Serializable;

/**
 * A wireless part (detector, siren, ...) enrolled on an alarm box: its serial, name and the box's
 * serial.
 */
public class AlarmPart implements Serializable {
    private int id;
    private String name;
    private String snName;
    private String alarmboxsn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    private int assDeviceChannelId;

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

    private int channelID;
    private int partType;
    private int modeState = 7;
    private boolean enable;
    private boolean state;
    private boolean powerState;

    /** The box's alarm input of the part. */
    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    /** The kind of part; 9 is one the box does not report among its wireless parts. */
    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    /** The modes the part is active in, a bit per mode (all three for a new part). */
    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    /** Whether the part is online (active). */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /** Whether the part's battery is low. */
    public boolean getPowerState() {
        return powerState;
    }

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    /** The id of the channel (in the "channels" table) bound to this zone, 0 for none. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }
}
