package com.mm.android.messagemodule.helper;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

/**
 * The query flags of cached alarm messages (head 2: newest of a run the cache holds without gaps;
 * tail 1: its oldest) and what a tap on a message may open.
 */
public class AlarmMessageHelper {
    public static final int FLAG_TAIL = 1;
    public static final int FLAG_HEAD = 2;

    public static void markHead(UniAlarmMessageInfo message) {
        message.setQueryFlag(message.getQueryFlag() | FLAG_HEAD);
    }

    public static void markTail(UniAlarmMessageInfo message) {
        message.setQueryFlag(message.getQueryFlag() | FLAG_TAIL);
    }

    public static void clearHeadFlag(UniAlarmMessageInfo message) {
        message.setQueryFlag(message.getQueryFlag() & ~FLAG_HEAD);
    }

    public static void clearTailFlag(UniAlarmMessageInfo message) {
        message.setQueryFlag(message.getQueryFlag() & ~FLAG_TAIL);
    }

    /** Alarms with a picture or recording (motion, human, calls) open a page; low battery does not. */
    public static boolean isClickable(String type) {
        return type != null && !UniAlarmMessageType.electricity.name().equalsIgnoreCase(type);
    }

    /** Alarms that are not one of the known kinds open the general message detail. */
    public static boolean isGeneralMessage(String type) {
        for (UniAlarmMessageType known : UniAlarmMessageType.values()) {
            if (known.name().equalsIgnoreCase(type)) {
                return false;
            }
        }
        return true;
    }
}
