/*
 * Each public call wraps one blocking cloud REST call in a Request and hands it to request(),
 * which runs it on a new thread and returns the outcome through a handler on the main looper.
 * Calls are independent: two requests started together may finish in either order.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.usermodule.callback.ResultCallback;

/**
 * Sends the e-mail code for a cloud password and checks it with the cloud, on a worker thread. The
 * callback gets, on the main thread, what = 1 on success, else 0 with a BusinessException in obj.
 */
public class CloudPwdPresenter {
    /**
     * Bound to the main looper, so callback.onResult always runs on the UI thread even though the
     * request ran on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CloudPwdPresenter(Context context, CloudPwdView view) {
    }

    public void sendValidCode(final UniAccountUniversalInfo info, ResultCallback callback) {
        request(callback, new Request() {
            @Override
            public void run() throws Exception {
                // The usage is sent as its enum constant's name.
                LCSDK_RestApi.getInstance().sendValidCode(info.getAccount(), info.getUsage().name());
            }
        });
    }

    public void checkValidCode(final UniAccountUniversalInfo info, ResultCallback callback) {
        request(callback, new Request() {
            @Override
            public void run() throws Exception {
                LCSDK_RestApi.getInstance().checkValidCode(info.getAccount(), info.getValideCode());
            }
        });
    }

    /**
     * Lets a blocking call throw any exception, so request() can turn every failure into a result
     * message.
     */
    private interface Request {
        void run() throws Exception;
    }

    private void request(final ResultCallback callback, final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An obtained Message starts with what 0 and obj null, so it stays a failure
                // unless request.run() returns normally.
                final Message msg = Message.obtain();
                try {
                    request.run();
                    msg.what = 1;
                } catch (BusinessException e) {
                    msg.obj = e;
                } catch (Exception e) {
                    // Any other exception is wrapped with code -1 and its text, so on failure obj
                    // always holds a BusinessException.
                    msg.obj = new BusinessException(-1, e.toString());
                }
                // The message is filled in completely on the worker thread before being posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg);
                    }
                });
            }
        }).start();
    }
}
