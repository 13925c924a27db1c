package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.saas.saassdk.LCSDK_RestApi;

import org.json.JSONException;

/**
 * Tells the cloud's alarm server which alarms of a device it forwards to the account, after the
 * device itself was set to push them. Parameters: the config's kind ("1", the only one sent) and
 * the body (JsonUtil.makeAlarmServerConfigBody). A listener, if any, gets the server's code.
 */
public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {
    private final SetAlarmServerConfigListener listener;
    private final int way;

    public interface SetAlarmServerConfigListener {
        void setAlarmServerConfigResult(int code, int way);
    }

    public SetAlarmServerConfigTask(SetAlarmServerConfigListener listener, int way) {
        this.listener = listener;
        this.way = way;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            return LCSDK_RestApi.getInstance().setAlarmPush(params[1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.setAlarmServerConfigResult(code, way);
        }
    }
}
