package com.mm.db;

/**
 * An alarm box added on this tablet (device type 2); alarm is true while its alarms are pushed to
 * this tablet.
 */
public class AlarmBoxDevice extends Device {
    private boolean alarm;

    public boolean isAlarm() {
        return alarm;
    }

    void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
