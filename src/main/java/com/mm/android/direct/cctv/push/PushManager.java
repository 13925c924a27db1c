package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.company.NetSDK.INetSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subscribes this install to a device's alarms: the device keeps, in its config "MobilePush", the
 * alarm types and channels it pushes for each push token (an empty map: nothing pushed); an alarm
 * box takes this install's push register id as its token.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The push token of this install as JSON: "token" and the push service ("way"). */
    public String getPushTokenJson(Context context) {
        try {
            return new JSONObject().put("token", PushTokenManager.getInstance().getPushId(context)).put("way", "fcm").toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public boolean subscribe(long loginHandle, String token, long period, HashMap<String, ArrayList<Integer>> alarms,
                             String uid, String name) {
        return subscribeVto(loginHandle, token, null, period, alarms, uid, name, 0);
    }

    public boolean subscribeVto(long loginHandle, String token, String tag, long period,
                                HashMap<String, ArrayList<Integer>> alarms, String uid, String name, int type) {
        HashMap<String, HashMap<String, ArrayList<Integer>>> push =
                (HashMap<String, HashMap<String, ArrayList<Integer>>>) INetSDK.GetConfig(loginHandle, "MobilePush", -1);
        if (push == null) {
            return false;
        }
        push.put(token, alarms);
        return INetSDK.SetConfig(loginHandle, "MobilePush", -1, push);
    }

    /** A door station's own subscription: its unanswered calls. */
    public HashMap<String, ArrayList<Integer>> getVtoConfig() {
        HashMap<String, ArrayList<Integer>> config = new HashMap<String, ArrayList<Integer>>();
        config.put("CallNoAnswered", new ArrayList<Integer>());
        return config;
    }

    /** This install's push register id, from the push token registration. */
    public String getRegisterId(Context context) {
        return PushTokenManager.getInstance().getPushId(context);
    }
}
