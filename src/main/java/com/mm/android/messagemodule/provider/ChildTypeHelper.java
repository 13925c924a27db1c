package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo.ChildType;

/**
 * The kind of child (channel, access point, alarm-box child) a message list is for, from its type
 * text; no type means a channel.
 */
public class ChildTypeHelper {
    /** The message kind the alarm lists ask the cloud for. */
    public static final String MESSAGE_TYPE = "alarm";

    public static ChildType getChildType(String type) {
        for (ChildType childType : ChildType.values()) {
            if (childType.name().equalsIgnoreCase(type)) {
                return childType;
            }
        }
        return ChildType.Channel;
    }
}
