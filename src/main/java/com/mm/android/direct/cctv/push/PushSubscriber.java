package com.mm.android.direct.cctv.push;

import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subscribes this app's cloud session to a device's alarms: the device keeps, in its config
 * "MobilePush", the alarm types and channels it pushes for each session (none: nothing pushed).
 */
public class PushSubscriber {
    private static final PushSubscriber INSTANCE = new PushSubscriber();

    public static PushSubscriber getInstance() {
        return INSTANCE;
    }

    public boolean subscribe(long loginHandle, String sessionId, String tag, long period,
                             HashMap<String, ArrayList<Integer>> alarms, String uid, String name, int type) {
        HashMap<String, HashMap<String, ArrayList<Integer>>> push =
                (HashMap<String, HashMap<String, ArrayList<Integer>>>) INetSDK.GetConfig(loginHandle, "MobilePush", -1);
        if (push == null) {
            return false;
        }
        push.put(sessionId, alarms);
        return INetSDK.SetConfig(loginHandle, "MobilePush", -1, push);
    }
}
