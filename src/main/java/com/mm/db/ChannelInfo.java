package com.mm.db;

import java.io.Serializable;

/**
 * A channel of a device added on this tablet; its id is the channel's id across the app.
 */
public class ChannelInfo implements Serializable {
    private int id;
    private int deviceId;
    private int num;
    private String name;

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
}
