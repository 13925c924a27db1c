package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's time-sync config ("NTP"): whether the device syncs its clock and
 * the index of its time zone.
 */
public class CFG_NTP_INFO implements Serializable {
    public boolean bEnable;
    public int emTimeZoneType;
}
