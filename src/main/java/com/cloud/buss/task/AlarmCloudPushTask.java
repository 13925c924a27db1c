package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.saas.saassdk.LCSDK_RestApi;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets a device's alarm push on the cloud (a device on platform 1). Parameters: the request body
 * (JsonUtil.makeAlarmCloudPushRequest) and the device's serial. The listener gets the server's code
 * (20000 on success), the way and the alarm types pushed.
 */
public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {
    private final AlarmCloudPushListener listener;
    private final int way;
    private final HashMap<String, ArrayList<Integer>> pushed;

    public interface AlarmCloudPushListener {
        void alarmCloudPushResult(int code, int way, HashMap<String, ArrayList<Integer>> pushed);
    }

    public AlarmCloudPushTask(AlarmCloudPushListener listener, int way, HashMap<String, ArrayList<Integer>> pushed) {
        this.listener = listener;
        this.way = way;
        this.pushed = pushed;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            return LCSDK_RestApi.getInstance().setAlarmPush(params[0]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        listener.alarmCloudPushResult(code, way, pushed);
    }
}
