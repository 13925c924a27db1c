package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's time structure (no SDK is here): a date and time of day, as the
 * device stand-in (INetSDK) takes and gives it.
 */
public class NET_TIME implements Serializable {
    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;
}
