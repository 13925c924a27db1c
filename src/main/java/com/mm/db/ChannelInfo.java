package com.mm.db;

/**
 * A channel of a device added on this tablet: its row id, its number on the device and its name.
 */
public class ChannelInfo {
    private int channelId;
    private String name;

    public int getChannelId() {
        return channelId;
    }

    void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
