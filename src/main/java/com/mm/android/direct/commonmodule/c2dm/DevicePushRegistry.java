package com.mm.android.direct.commonmodule.c2dm;

/** The receivers of pushes about a device's events (door calls, alarm-box alarms). */
public class DevicePushRegistry extends PushRegistry {
    private static final DevicePushRegistry INSTANCE = new DevicePushRegistry();

    public static DevicePushRegistry getInstance() {
        return INSTANCE;
    }
}
