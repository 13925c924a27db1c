package com.mm.db;

import java.io.Serializable;

/**
 * A channel of a device added on this tablet: its number on the device (from 0) and its name; its id
 * is the channel's id across the app. A channel with a preview number other than -1 is the device's
 * combined view of that many channels.
 */
public class ChannelInfo implements Serializable {
    private int id;
    private int deviceId;
    private int num;
    private String name;
    private int previewNum = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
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

    public int getPreviewNum() {
        return previewNum;
    }

    void set(int id, int num, String name, int previewNum) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.previewNum = previewNum;
    }
}
