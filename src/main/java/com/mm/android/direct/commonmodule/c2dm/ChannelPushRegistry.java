package com.mm.android.direct.commonmodule.c2dm;

/** The receivers of pushes about a channel's alarms. */
public class ChannelPushRegistry extends PushRegistry {
    private static final ChannelPushRegistry INSTANCE = new ChannelPushRegistry();

    public static ChannelPushRegistry getInstance() {
        return INSTANCE;
    }
}
