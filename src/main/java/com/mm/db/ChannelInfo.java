package com.mm.db;

/**
 * A channel of a device added on this tablet: its number on the device (from 0) and its name. A
 * channel with a preview number other than -1 is the device's combined view of that many channels.
 */
public class ChannelInfo {
    private int id;
    private int num;
    private String name;
    private int previewNum = -1;

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    void set(int id, int num, String name, int previewNum) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.previewNum = previewNum;
    }

    int deviceId;

    /** The id of the device the channel belongs to. */
    public int getDeviceId() {
        return deviceId;
    }
}
