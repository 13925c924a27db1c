package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's alarm box arm schedule: the periods ("08:00-18:00") it arms in. */
public class NET_CFG_ARMSCHEDULE_INFO implements Serializable {
    public String[] periods = new String[0];
}
