package com.mm.db;

/**
 * A zone (part) of an alarm box: its number, its name and the camera channel bound to it.
 */
public class AlarmPart {
    private String name;
    private int assDeviceChannelId;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /** The id of the channel (in the "channels" table) bound to this zone, 0 for none. */
    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }
}
