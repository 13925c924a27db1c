package com.company.NetSDK;

/** STAND-IN for the device SDK's login answer: what the device tells about itself. */
public class NET_DEVICEINFO {
    public String serialNumber;
    public int kind;
    public String type;
    public int channels;
    public int alarmInputs;
    public int alarmOutputs;
    public int disks;
    /** After a wrong password: the tries left before the device locks the user out. */
    public int leftLoginTimes;
}
