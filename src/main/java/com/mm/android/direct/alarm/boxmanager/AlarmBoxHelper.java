package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.logic.utility.ChannelBitmaskUtil;

import java.util.ArrayList;

/**
 * Helpers of the alarm boxes: reading a box's parts.
 */
public class AlarmBoxHelper {
    /** The wireless parts enrolled on the logged-in box, or null when the box does not answer. */
    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle handle, AlarmBoxDevice device) {
        NET_WIRELESS_DEVICE_INFO[] infos = (NET_WIRELESS_DEVICE_INFO[]) INetSDK.QueryDevState(handle.handle, "WirelessDevices");
        if (infos == null) {
            return null;
        }
        ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
        for (NET_WIRELESS_DEVICE_INFO info : infos) {
            AlarmPart part = new AlarmPart();
            part.setSnName(ChannelBitmaskUtil.bytesToString(info.szSerialNumber));
            part.setName(ChannelBitmaskUtil.bytesToString(info.szName));
            part.setAlarmboxsn(device.getIp());
            parts.add(part);
        }
        return parts;
    }
}
