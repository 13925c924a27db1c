package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's time section: a record mask and a begin and end time of day. */
public class CFG_TIME_SECTION implements Serializable {
    public int dwRecordMask;
    public int nBeginHour;
    public int nBeginMin;
    public int nBeginSec;
    public int nEndHour;
    public int nEndMin;
    public int nEndSec;
}
