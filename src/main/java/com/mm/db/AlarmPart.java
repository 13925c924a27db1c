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
}
