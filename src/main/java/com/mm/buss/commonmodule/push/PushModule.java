package com.mm.buss.commonmodule.push;

import com.company.NetSDK.INetSDK;
import com.mm.params.SessionParams;

import java.util.HashMap;

/**
 * Ends a cloud session's alarm push from a device: the session's entry leaves the device's config
 * "MobilePush".
 */
public class PushModule {
    private static final PushModule INSTANCE = new PushModule();

    public static PushModule getInstance() {
        return INSTANCE;
    }

    public boolean cancelPush(long loginHandle, SessionParams params) {
        HashMap<String, ?> push = (HashMap<String, ?>) INetSDK.GetConfig(loginHandle, "MobilePush", -1);
        if (push == null) {
            return false;
        }
        push.remove(params.sessionId);
        return INetSDK.SetConfig(loginHandle, "MobilePush", -1, push);
    }
}
