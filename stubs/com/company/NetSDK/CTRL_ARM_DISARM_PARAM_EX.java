package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's arm/disarm request (ControlDevice type CTRL_ARM_DISARM_EX). */
public class CTRL_ARM_DISARM_PARAM_EX implements Serializable {
    public CTRL_ARM_DISARM_PARAM_EX_IN stuIn;
}
