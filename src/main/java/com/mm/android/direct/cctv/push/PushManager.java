package com.mm.android.direct.cctv.push;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The alarm push of the local devices: this install's push register id and its subscription on a
 * logged-in device.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** This install's push register id, from the push token registration. */
    public String getRegisterId(Context context) {
        return PushTokenManager.getInstance().getPushId(context);
    }

    /**
     * Subscribes the register id on the device for the given events (event name to channels) for
     * the given validity; no events cancels the subscription. The type is the app's device type.
     */
    public boolean setSubscription(long loginHandle, String registerId, String tag, long period,
                                   HashMap<String, ArrayList<Integer>> methods, String deviceId, String deviceName, int type) {
        NET_MOBILE_PUSH_NOTIFY notify = new NET_MOBILE_PUSH_NOTIFY();
        notify.szRegisterID = registerId;
        notify.szAppID = tag;
        notify.nPeriodOfValidity = period;
        notify.szDevID = deviceId;
        notify.szDevName = deviceName;
        notify.stuEvents.putAll(methods);
        return INetSDK.SetMobileSubscribe(loginHandle, notify, 5000);
    }
}
