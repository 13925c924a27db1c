package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for a horn (siren light) attached to a device (config "AlarmHorn", an array of these):
 * channel, name and state 0 auto, 1 manual, 2 off.
 */
public class NET_ALARM_HORN implements Serializable {
    public int channel;
    public String name = "";
    public int state;
}
