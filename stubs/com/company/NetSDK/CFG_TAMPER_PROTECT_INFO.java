package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's anti-tamper protection config of a recorder (config "TamperProtect"). */
public class CFG_TAMPER_PROTECT_INFO implements Serializable {
    public boolean bEnable;
}
