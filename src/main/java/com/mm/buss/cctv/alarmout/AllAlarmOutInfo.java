/*
 * A caller fills one kind at a time through its setter, which sets the kind's flag, result and
 * data together. Before that the flag is false, the result 0 and the data an empty array or list.
 * Since 0 also means a successful read, only the flag tells "not queried" from "read".
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;

/**
 * What a device tells about its alarm outputs, per kind of output it has: switched outputs, outputs
 * with a trigger mode, the outputs of a connected alarm box and the alarm lights; each kind with the
 * result of its query (0 read).
 */
public class AllAlarmOutInfo {
    /**
     * Only setSwithMode makes this true, and nothing sets it back; the other three flags work the
     * same way.
     */
    private boolean hasSwithMode;
    private int swithModeResult;
    /**
     * This starts empty so that the getter returns no null before setSwithMode is called; the
     * setter may still store whatever it is given.
     */
    private ALARM_CONTROL[] alarmCtrol = new ALARM_CONTROL[0];
    private boolean hasThreeMode;
    private int threeModeResult;
    private TRIGGER_MODE_CONTROL[] alarmTriggerMode = new TRIGGER_MODE_CONTROL[0];
    private boolean hasAlarmboxMode;
    private int alarmboxModeResult;
    /**
     * This is empty until setAlarmboxMode replaces it with the caller's list.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates = new ArrayList<AlarmboxAlarmOutInfo>();
    private boolean hasAlarmLightMode;
    private int alarmLightModeResult;
    private ArrayList<AlarmHornInfo> alarmLightOutStates = new ArrayList<AlarmHornInfo>();

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    /**
     * The caller's array reference is kept as is, so the caller's later changes to it show through
     * getAlarmCtrol.
     */
    public void setSwithMode(int result, ALARM_CONTROL[] controls) {
        hasSwithMode = true;
        swithModeResult = result;
        alarmCtrol = controls;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public void setThreeMode(int result, TRIGGER_MODE_CONTROL[] modes) {
        hasThreeMode = true;
        threeModeResult = result;
        alarmTriggerMode = modes;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    /**
     * The list is stored by reference, not copied; the same holds for setAlarmLightMode.
     */
    public void setAlarmboxMode(int result, ArrayList<AlarmboxAlarmOutInfo> states) {
        hasAlarmboxMode = true;
        alarmboxModeResult = result;
        exAlarmOutputStates = states;
    }

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightMode(int result, ArrayList<AlarmHornInfo> states) {
        hasAlarmLightMode = true;
        alarmLightModeResult = result;
        alarmLightOutStates = states;
    }
}
