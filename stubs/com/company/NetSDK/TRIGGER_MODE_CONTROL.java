package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's alarm output trigger mode: output index and mode (0 auto, 1 on, 2 off). */
public class TRIGGER_MODE_CONTROL implements Serializable {
    public int index;
    public int mode;
}
