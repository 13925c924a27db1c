/*
 * Holds the shared AddDeviceInfo for the add flow, plus numeric codes for add ways and modes and
 * string keys for device types and models.
 */
package com.mm.android.deviceaddbase.constants;

import com.mm.android.deviceaddbase.bean.AddDeviceInfo;

public class DeviceConstants {

    private static AddDeviceInfo instance = null;
    /**
     * Creates the AddDeviceInfo on the first call and returns that same object afterwards, so
     * every screen and receiver sees values written by the others; nothing here clears it, so
     * values from one add flow stay until they are overwritten.
     */
    public static AddDeviceInfo  getInstance(){
        if(null == instance)
            instance = new AddDeviceInfo();
        return instance;
    }

    public static int addWayNone = 0;
    public static int addWayWifi = 1;
    public static int addWayWired = 2;
    public static int addWayCloud = 3;
    public static int addWaySoftAp = 4;

    /**
     * Mode codes start at 10, so they never equal any of the add-way codes 0 to 4.
     */
    public static int modeSoftAp = 10;
    public static int modeSmartConfig = 11;
    public static int modeManual = 12;


    public static String wirelessCameraType = "wirelesscamera";
    public static String wiredCameraType = "wiredcamera";
    public static String nvrDeviceType = "nvrdevices";
    public static String dvrXvrDeviceType = "dvrxvrdevices";
    public static String doorDeviceType = "doordevices";
    public static String doorbellType = "doorbell";
    public static String alarmHostType = "alarmhost";
    public static String alarmBoxType = "alarmbox";

    /**
     * Model names are in upper case, and some carry a series prefix such as IPC-.
     */
    public static String modelL26 = "L26";
    public static String modelC26 = "C26";
    public static String modelIpc = "IPC";
    public static String modelDb11 = "DB11";
    public static String modelDs11 = "DS11";
    public static String modelZl = "ZL";
    public static String modelArc2000B = "ARC2000B";
    public static String modelArc2000E = "ARC2000E";
    public static String modelArc3000 = "ARC3000";
    public static String modelAdc2W = "ADC2W";
    public static String modelIpcC26E = "IPC-C26E";
    public static String modelIpcL26 = "IPC-L26";
    public static String modelArc5402 = "ARC5402";
    public static String modelVto2101E = "VTO2101E";
    public static String modelVto3211D = "VTO3211D";
    public static String modelVto3221E = "VTO3221E";
    public static String  vtoType = "VTO";
}
