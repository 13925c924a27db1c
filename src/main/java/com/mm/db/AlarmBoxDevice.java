package com.mm.db;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm box added on this tablet (device type 2); its ip field holds the box's serial; alarm is
 * true while its alarms are pushed to this tablet.
 */
public class AlarmBoxDevice extends Device {
    private List<AlarmPart> childDevices = new ArrayList<AlarmPart>();

    /** The box's parts, as a page has read them. */
    public List<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(List<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }

    private boolean alarm;

    /** Whether the phone is subscribed to the box's alarm push. */
    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
