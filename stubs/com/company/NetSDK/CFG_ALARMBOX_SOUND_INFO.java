package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's alarm box sound config (config "AlarmboxSound"): level 1 off, 2 middle, 3 high. */
public class CFG_ALARMBOX_SOUND_INFO implements Serializable {
    public int nLevel;
}
