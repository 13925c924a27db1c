package com.mm.params;

/** A device config to write: its name, channel (-1 the device-wide one) and value. */
public class SetConfigParam {
    public int channel;
    public String configName;
    public Object config;
}
