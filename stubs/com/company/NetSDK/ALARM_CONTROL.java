package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's alarm output switch: output index and state (1 on, 0 off). */
public class ALARM_CONTROL implements Serializable {
    public int index;
    public short state;
}
