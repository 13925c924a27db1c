/*
 * Sends the sender id, push id, app key and system info in one REST call on a worker thread. The
 * server's code is reduced to a flag for the listener on the main thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.saas.saassdk.LCSDK_RestApi;

/**
 * Registers this install's push id with the cloud account; the listener gets 1 on success, else 0.
 */
public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {
    private final String senderId;
    private final String pushId;
    private final String appKey;
    private final String systemInfo;
    private final SendPushIdListener listener;

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }

    public SendPushIdTask(String senderId, String pushId, String appKey, String systemInfo, SendPushIdListener listener) {
        this.senderId = senderId;
        this.pushId = pushId;
        this.appKey = appKey;
        this.systemInfo = systemInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int code = LCSDK_RestApi.getInstance().setPushId(senderId, pushId, appKey, systemInfo);
        // SUCCESS gives 1 and any other code gives 0, so the listener cannot tell one error from
        // another.
        return code == LCSDK_RestApi.SUCCESS ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener is called without a null check, so one must be passed.
        listener.onSendPushIdResult(result);
    }
}
