/*
 * Builder keeps the raw text and parses only in build(); getString throws JSONException when
 * either key is absent, so a push lacking deviceId or channelId yields no message. Numeric ids are
 * returned as strings, since getString coerces them.
 */
package com.mm.android.messagemodule.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An alarm push of the cloud, read from its JSON text: {"deviceId":..,"channelId":..}.
 */
public class AlarmPushMessage {
    private final String deviceId;
    private final String channelId;

    private AlarmPushMessage(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public static class Builder {
        private final String json;

        public Builder(String json) {
            this.json = json;
        }

        public AlarmPushMessage build() throws JSONException {
            JSONObject object = new JSONObject(json);
            return new AlarmPushMessage(object.getString("deviceId"), object.getString("channelId"));
        }
    }
}
