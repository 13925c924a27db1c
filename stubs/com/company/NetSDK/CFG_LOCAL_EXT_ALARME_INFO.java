package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's config of one alarm-box input (config "LocalExtAlarm", one per
 * alarm box channel): enabled, and its linkage.
 */
public class CFG_LOCAL_EXT_ALARME_INFO implements Serializable {
    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
