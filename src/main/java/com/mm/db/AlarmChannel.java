package com.mm.db;

import java.io.Serializable;

/**
 * An alarm output of a device added on this tablet: its number, name and state (on/off, or the
 * trigger mode).
 */
public class AlarmChannel implements Serializable {
    private int id;
    private int deviceId;
    private int num;
    private String name;
    private int state;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** "alarmboxmode" or "alarmlightmode" for alarm-box outputs and horns listed with the outputs. */
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
