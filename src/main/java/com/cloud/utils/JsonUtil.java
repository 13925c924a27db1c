package com.cloud.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cloud's JSON replies.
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
}
