package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.usermodule.callback.ResultCallback;

/**
 * The cloud account of this tablet: the session (account name and token) and the remembered cloud
 * account, kept in the app's preferences, and the login of that session.
 */
public class AccountProvider implements IProvider {
    private static final String PREFS_NAME = "cloud_account";

    @Override
    public void init(Context context) {
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    /** The logged-in account name; type 3 is the cloud account, the only kind this app keeps. */
    public String getUsername(int type) {
        return prefs().getString("username", "");
    }

    /** Keeps the session that a login leaves: the account name and its token; empty strings end it. */
    public void setLoginInfo(String username, String token) {
        prefs().edit().putString("username", username).putString("token", token).apply();
    }

    /** Remembers the cloud account and password for the next login; empty strings forget them. */
    public void setCloudAccount(String account, String password) {
        prefs().edit().putString("cloud_account", account).putString("cloud_password", password).apply();
    }

    /**
     * Logs the REST client's session in from the given position, on a worker thread; the callback
     * gets what = 1 on success, else 0 with the server's code in arg1, on the main thread.
     */
    public void loginWithLocation(final double longitude, final double latitude, final ResultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = LCSDK_RestApi.getInstance().login(longitude, latitude);
                final Message msg = Message.obtain();
                msg.what = code == LCSDK_RestApi.SUCCESS ? 1 : 0;
                msg.arg1 = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg);
                    }
                });
            }
        }).start();
    }

    /** The e-mail address of the logged-in account, as the login left it ("email"). */
    public String getEmail() {
        return prefs().getString("email", "");
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
