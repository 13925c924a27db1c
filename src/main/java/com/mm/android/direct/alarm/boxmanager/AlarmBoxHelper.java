package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmBoxManager;
import com.mm.db.AlarmPart;
import com.mm.logic.utility.ChannelBitmaskUtil;

import java.util.ArrayList;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.DeviceChangeEvent;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers of the alarm boxes: reading a box's parts and state, and the modes (scenes) each part is
 * active in, kept in the preferences as a bit per mode (bit 1 << mode.ordinal()).
 */
public class AlarmBoxHelper {
    public static String TAG = "AlarmBoxHelper";
    /**
     * Declaration order fixes the ordinals, with OUTSIDE as 0.
     */
    public enum AlarmBoxMode{
        OUTSIDE, HOME, CUSTOM;
    }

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
            part.setChannelID(info.nAlarmInChannel);
            parts.add(part);
        }
        return parts;
    }

    /** Keeps the box's arm state as read (0 disarmed, else its current scene) as its last known state. */
    public static void applyCommGlobalInfo(CFG_COMMGLOBAL_INFO info, AlarmBoxDevice device) {
        AlarmBoxManager.getInstance().saveState(device.getIp(), info.bEnable ? info.emCurrentScene : 0);
    }

    public static boolean isModeEnabled(AlarmBoxMode mode, int modeState) {
        return (modeState & (1 << mode.ordinal())) != 0;
    }

    public static boolean isPartEnabledInMode(AlarmBoxMode mode, AlarmPart part) {
        return isModeEnabled(mode, part.getModeState());
    }

    /** Gives the box's parts their stored modes; a part with none stored keeps its own. */
    public static void loadPartModes(SharedPreferences preferences, AlarmBoxDevice device) {
        for (AlarmPart part : device.getChildDevices()) {
            part.setModeState(preferences.getInt(modeKey(device, part), part.getModeState()));
        }
    }

    public static void savePartModes(SharedPreferences preferences, AlarmBoxDevice device) {
        SharedPreferences.Editor editor = preferences.edit();
        for (AlarmPart part : device.getChildDevices()) {
            editor.putInt(modeKey(device, part), part.getModeState());
        }
        editor.commit();
    }

    private static String modeKey(AlarmBoxDevice device, AlarmPart part) {
        return "alarmbox_part_mode_" + device.getIp() + "_" + part.getSnName();
    }

    /** The events a box pushes to the phone: its alarm inputs, all channels (an empty list). */
    public static HashMap<String, ArrayList<Integer>> getPushMethods() {
        HashMap<String, ArrayList<Integer>> methods = new HashMap<String, ArrayList<Integer>>();
        methods.put("AlarmLocal", new ArrayList<Integer>());
        return methods;
    }

    /** Gives each stored alarm box that has no alarm outputs yet its 20 outputs. */
    public static void updateAlarmChannels(Context context) {
        for (Device box : DeviceManager.getInstance().getDevicesByType(2)) {
            if (AlarmChannelManager.getInstance().getChannels(box.getId()).isEmpty()) {
                AlarmChannelManager.getInstance().addChannels(box.getId(), 20, context.getString(R.string.fun_alarm_out));
            }
        }
    }

    /** Tells the pages that list the alarm boxes that the stored boxes changed. */
    public static void refreshAlarmBoxList(Context context) {
        updateAlarmChannels(context);
        EventBus.getDefault().post(new DeviceChangeEvent(""));
    }

    /**
     * The serial in a scanned QR text: the value after "SN:" up to the next separator, else the
     * whole text; an empty string for no text.
     */
    public static String parseSerialNumber(String text) {
        if (text == null) {
            return "";
        }
        String sn = text.trim();
        int start = sn.toUpperCase(Locale.US).indexOf("SN:");
        if (start >= 0) {
            sn = sn.substring(start + 3).trim().split("[,;}{\\s]")[0];
        }
        return sn.trim();
    }
}
