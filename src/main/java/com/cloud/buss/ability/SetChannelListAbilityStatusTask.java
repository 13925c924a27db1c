/*
 * On a worker thread, turns a per-channel map of alarm abilities into per-ability channel lists
 * and sends them as one alarm-push request for the device serial. The server's code then goes back
 * to the listener on the main thread. The constructor fixes the listener, serial and map, and
 * execute() runs the rest once.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.cloud.utils.JsonUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the alarm abilities of a device's channels to the cloud: the types set to true push to the
 * account, the others stop. The listener gets the server's code (20000 on success) and the map sent.
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
    private final SetChannelAbilityStatusListener listener;
    private final String sn;
    private final HashMap<Integer, HashMap<String, Boolean>> statusMap;

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String message, HashMap<Integer, HashMap<String, Boolean>> statusMap);
    }

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String sn,
                                           HashMap<Integer, HashMap<String, Boolean>> statusMap) {
        this.listener = listener;
        this.sn = sn;
        this.statusMap = statusMap;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Example: {1: {T1: true, T2: false}, 2: {T1: true}} becomes {T1: [1, 2]}. An ability set
        // only to false never gets a key, and channel order follows HashMap iteration.
        HashMap<String, ArrayList<Integer>> pushed = new HashMap<String, ArrayList<Integer>>();
        for (Map.Entry<Integer, HashMap<String, Boolean>> channel : statusMap.entrySet()) {
            for (Map.Entry<String, Boolean> ability : channel.getValue().entrySet()) {
                // Unboxing requires every value to be non-null; a null Boolean throws here.
                if (ability.getValue()) {
                    if (!pushed.containsKey(ability.getKey())) {
                        pushed.put(ability.getKey(), new ArrayList<Integer>());
                    }
                    pushed.get(ability.getKey()).add(channel.getKey());
                }
            }
        }
        try {
            return LCSDK_RestApi.getInstance().setAlarmPush(JsonUtil.makeAlarmServerConfigBody(pushed, sn));
        } catch (JSONException e) {
            // The exception leaves the worker thread, so neither onPostExecute nor the listener is
            // called.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        listener.setChannelAbilityStatusResult(code, null, statusMap);
    }
}
