package com.company.NetSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * STAND-IN for the device SDK's push subscription of a phone: its register id, the app tag, the
 * validity in seconds, the device's id and name as the phone shows them, and the events (with
 * their channels) the device pushes; no events cancels the subscription.
 */
public class NET_MOBILE_PUSH_NOTIFY implements Serializable {
    public String szRegisterID;
    public String szAppID;
    public long nPeriodOfValidity;
    public String szDevID;
    public String szDevName;
    public HashMap<String, ArrayList<Integer>> stuEvents = new HashMap<String, ArrayList<Integer>>();
}
