package com.cloud.utils;

import com.cloud.db.entity.DeviceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the cloud's JSON replies and makes its alarm push requests.
 */
public class JsonUtil {

    /** The result code of a reply {"code":..}; -1 when the reply is not one. */
    public static int parseJSONToResult(String json) {
        try {
            return new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            return -1;
        }
    }

    /** A device's alarm push for the cloud: {"deviceId": sn, "way": way, "alarms": {type: [channel, ..]}}. */
    public static String makeAlarmCloudPushRequest(DeviceEntity device, HashMap<String, ArrayList<Integer>> pushed, int way) throws JSONException {
        return new JSONObject(makeAlarmServerConfigBody(pushed, device.getSN())).put("way", way).toString();
    }

    /** The alarm server's config of a device: {"deviceId": sn, "alarms": {type: [channel, ..]}}. */
    public static String makeAlarmServerConfigBody(HashMap<String, ArrayList<Integer>> pushed, String sn) throws JSONException {
        JSONObject alarms = new JSONObject();
        for (Map.Entry<String, ArrayList<Integer>> entry : pushed.entrySet()) {
            alarms.put(entry.getKey(), new JSONArray(entry.getValue()));
        }
        return new JSONObject().put("deviceId", sn).put("alarms", alarms).toString();
    }
}
