package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's global config of an alarm box ("CommGlobal"): armed or not, the
 * current scene (1 going out, 2 at home, 8 custom) and the box's three scenes with their alarm
 * inputs; each scene holds room for the given number of inputs.
 */
public class CFG_COMMGLOBAL_INFO implements Serializable {
    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense = new CFG_SCENE_INFO[3];

    public CFG_COMMGLOBAL_INFO(int maxAlarmIn) {
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO();
            stuScense[i].pnAlarmInChannels = new int[maxAlarmIn];
        }
    }
}
