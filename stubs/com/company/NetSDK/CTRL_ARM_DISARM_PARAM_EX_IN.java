package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's arm/disarm input: the box's serial and password, the state (0
 * disarm, 1 arm) and the scene to arm (1 going out, 2 at home, 6 custom).
 */
public class CTRL_ARM_DISARM_PARAM_EX_IN implements Serializable {
    public String szDevID;
    public String szDevPwd;
    public int emState;
    public int emSceneMode;
}
