package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

/**
 * One output of the alarm box attached to a device: its number and its setting.
 */
public class AlarmboxAlarmOutInfo implements Serializable {
    private final int num;
    private final CFG_EXALARMOUTPUT_INFO exalarmoutput_info;

    public AlarmboxAlarmOutInfo(int num, CFG_EXALARMOUTPUT_INFO exalarmoutput_info) {
        this.num = num;
        this.exalarmoutput_info = exalarmoutput_info;
    }

    public int getNum() {
        return num;
    }

    public CFG_EXALARMOUTPUT_INFO getExalarmoutput_info() {
        return exalarmoutput_info;
    }
}
