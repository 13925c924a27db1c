package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's scene of an alarm box: its name (1 going out, 2 at home, 8 custom)
 * and the alarm inputs it arms (the first nAlarmInChannelsCount when written, the first
 * nRetAlarmInChannelsCount when read).
 */
public class CFG_SCENE_INFO implements Serializable {
    public int emName;
    public int[] pnAlarmInChannels;
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
}
