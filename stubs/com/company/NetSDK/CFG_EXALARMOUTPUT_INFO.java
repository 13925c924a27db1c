package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's alarm-box output setting (config "ExAlarmOut", an array with one per
 * output of the attached alarm box): output mode 0 auto, 1 manual, 2 off.
 */
public class CFG_EXALARMOUTPUT_INFO implements Serializable {
    public int nOutputMode;
}
