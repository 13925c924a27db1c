package com.mm.android.messagemodule.helper;


/**
 * The alarm kinds the message lists know.
 */
public class MessageFilterHelper {
    public static boolean isSupportedType(String type) {
        return !AlarmMessageHelper.isGeneralMessage(type);
    }
}
