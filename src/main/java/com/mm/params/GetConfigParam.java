package com.mm.params;

/** Which device config to read: its name (e.g. "NTP") and channel (-1 the device-wide one). */
public class GetConfigParam {
    public int channel;
    public String configName;
}
