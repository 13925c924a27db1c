package com.mm.entity;

import java.io.Serializable;

/**
 * A horn attached to a device: channel, name and state (0 auto, 1 manual, 2 off).
 */
public class AlarmHornInfo implements Serializable {
    private final int channel;
    private final String name;
    private final int state;

    public AlarmHornInfo(int channel, String name, int state) {
        this.channel = channel;
        this.name = name;
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
