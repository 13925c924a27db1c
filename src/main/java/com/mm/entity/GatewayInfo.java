package com.mm.entity;

/**
 * One gateway entry of a recorder: its channel, name and type (0 camera, 1 USB, -1 a header row).
 */
public class GatewayInfo {
    private final String channel;
    private final String name;
    private final int type;

    public GatewayInfo(String channel, String name, int type) {
        this.channel = channel;
        this.name = name;
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
