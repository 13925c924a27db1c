package com.mm.android.direct.commonmodule.c2dm;

/** The receivers of pushes about every push, whatever its device. */
public class GlobalPushRegistry extends PushRegistry {
    private static final GlobalPushRegistry INSTANCE = new GlobalPushRegistry();

    public static GlobalPushRegistry getInstance() {
        return INSTANCE;
    }
}
