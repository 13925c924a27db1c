package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's gateway capabilities (state "GatewayCaps"): USB and camera parts. */
public class CFG_GATEWAY_CAPS implements Serializable {
    public boolean bSupportUSB;
    public boolean bSupportCamera;
}
