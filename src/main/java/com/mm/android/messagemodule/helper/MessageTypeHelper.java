/*
 * Both key methods ignore the context and match the message's type against UniAlarmMessageType
 * names regardless of case. Icons follow the same matching: known kinds get the alarm icon, except
 * electricity, which, like any unknown kind, gets the notice icon; the AP variant ignores apType.
 */
package com.mm.android.messagemodule.helper;

import android.content.Context;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

/**
 * The text key and the icon of each alarm kind. The key is the kind's name; unknown kinds share
 * the key "Other".
 */
public class MessageTypeHelper {

    public static String getAlarmTypeKey(Context context, UniAlarmMessageInfo message) {
        return typeKey(message.getAlarmMessageType());
    }

    public static String getLatestAlarmTypeKey(Context context, UniChannelLatestMessageInfo message) {
        return typeKey(message.getAlarmMessageType());
    }

    public static int getAlarmTypeIcon(String type) {
        // Example: "ELECTRICITY" is a known kind but is excluded, so it gets the notice icon; null
        // matches no name, counts as unsupported, and also gets the notice icon.
        return MessageFilterHelper.isSupportedType(type) && !UniAlarmMessageType.electricity.name().equalsIgnoreCase(type)
                ? R.drawable.message_module_alarm_icon : R.drawable.message_module_notice_icon;
    }

    public static int getApAlarmTypeIcon(String type, String apType) {
        return getAlarmTypeIcon(type);
    }

    private static String typeKey(String type) {
        for (UniAlarmMessageType known : UniAlarmMessageType.values()) {
            if (known.name().equalsIgnoreCase(type)) {
                // Returns the enum's own spelling, so "MOTION" and "motion" give the same key when
                // either matches a known kind.
                return known.name();
            }
        }
        return "Other";
    }
}
