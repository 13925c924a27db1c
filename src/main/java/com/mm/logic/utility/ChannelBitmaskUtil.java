package com.mm.logic.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * Names of the alarm codes that devices push: the alarm type, the detected object, the zone and
 * the motion kind. A code without a name of its own is shown as it came.
 */
public class ChannelBitmaskUtil {

    public static String getAlarmTypeName(Context context, String type) {
        if ("VideoMotion".equals(type)) {
            return context.getString(R.string.push_type_video_motion);
        } else if ("FaceDetection".equals(type)) {
            return context.getString(R.string.push_type_face_detection);
        } else if ("VideoLoss".equals(type)) {
            return context.getString(R.string.push_type_video_loss);
        } else if ("VideoBlind".equals(type)) {
            return context.getString(R.string.push_type_video_blind);
        } else if ("AlarmLocal".equals(type)) {
            return context.getString(R.string.remote_type_alarm_local);
        } else if ("CrossLineDetection".equals(type)) {
            return context.getString(R.string.push_type_cross_line);
        } else if ("CrossRegionDetection".equals(type)) {
            return context.getString(R.string.push_type_cross_region);
        }
        return type;
    }

    public static String getObjectTypeName(Context context, String objectType) {
        if ("Human".equals(objectType)) {
            return context.getString(R.string.push_object_human);
        } else if ("Vehicle".equals(objectType)) {
            return context.getString(R.string.push_object_vehicle);
        }
        return objectType;
    }

    /** The motion kind of a smart motion alarm ("Human", "Vehicle"), named as the detected object. */
    public static String getVmTypeName(Context context, String vmType) {
        return "(" + getObjectTypeName(context, vmType) + ")";
    }

    /** The zone of a local alarm: "&&"-joined zone number and name, shown as the name. */
    public static String getPartName(Context context, String part) {
        String[] fields = part.split("&&");
        return " " + fields[fields.length - 1];
    }

    /** The text of a zero-ended byte field of the device SDK. */
    public static String bytesToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end);
    }

    /** The eight bits of a byte, highest first (the last element is bit 0). */
    public static byte[] toBitArray(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[7 - i] = (byte) ((value >> i) & 1);
        }
        return bits;
    }

    /** The mask of the chosen channels (bit n = channel n); it replaces the old mask. */
    public static int toMask(int[] channels, int oldMask) {
        int mask = 0;
        for (int channel : channels) {
            mask |= 1 << channel;
        }
        return mask;
    }

    /** The channels whose bits the mask sets, in order. */
    public static int[] toChannels(int mask) {
        int[] channels = new int[Integer.bitCount(mask)];
        for (int bit = 0, i = 0; bit < 32; bit++) {
            if ((mask & (1 << bit)) != 0) {
                channels[i++] = bit;
            }
        }
        return channels;
    }
}
