package com.mm.android.deviceaddbase.helper;

public class AlarmBoxHelper {
    public static String TAG = "AlarmBoxHelper";
    /**
     * Declaration order fixes the ordinals, with OUTSIDE as 0.
     */
    public enum AlarmBoxMode{
        OUTSIDE, HOME, CUSTOM;
    }
}
