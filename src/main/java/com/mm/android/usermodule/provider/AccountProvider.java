package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.usermodule.callback.ResultCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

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

    // --- the logged-in account on the cloud: password, info, cancellation, export ---

    /** Changes the password (both in the form PasswordEncryptor gives); obj is whether it changed. */
    public void modifyPassword(final String oldPassword, final String newPassword, ResultCallback callback) {
        request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return LCSDK_RestApi.getInstance().modifyPassword(oldPassword, newPassword);
            }
        }, callback);
    }

    /** The account's e-mail address and country, as the cloud holds them. */
    public UniUserInfo getUserInfo() {
        try {
            JSONObject json = new JSONObject(LCSDK_RestApi.getInstance().getUserInfo());
            UniUserInfo info = new UniUserInfo();
            info.setEmail(json.getString("email"));
            info.setCountry(json.getString("country"));
            return info;
        } catch (Exception e) {
            return new UniUserInfo();
        }
    }

    /** obj is the AccountCancellationInfo: what keeps the account from being cancelled. */
    public void checkAccountCancellation(ResultCallback callback) {
        request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONObject json = new JSONObject(LCSDK_RestApi.getInstance().checkAccountCancellation());
                return new AccountCancellationInfo(json.getBoolean("hasBindDev"), json.getBoolean("hasShareDev"),
                        json.getBoolean("openPlatform"));
            }
        }, callback);
    }

    /** Deletes the account, with the code sent to its e-mail address. */
    public void cancelAccount(final String validCode, ResultCallback callback) {
        request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().cancelAccount(validCode);
                return true;
            }
        }, callback);
    }

    /** Asks for the account's data by e-mail, with the code sent to its address. */
    public void exportAccountInfo(final String validCode, ResultCallback callback) {
        request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().exportAccountInfo(validCode);
                return true;
            }
        }, callback);
    }

    /** Binds the account to a new e-mail address, with the code sent there. */
    public void changeEmail(final String email, final String validCode, ResultCallback callback) {
        request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().changeEmail(email, validCode);
                return true;
            }
        }, callback);
    }

    /**
     * Runs a cloud request on a worker thread; the callback gets, on the main thread, what = 1,
     * arg1 = 0 and the result in obj, or what = 0 with the BusinessException in obj and its code in
     * arg1.
     */
    static void request(final Callable<Object> work, final ResultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = Message.obtain();
                try {
                    msg.obj = work.call();
                    msg.what = 1;
                } catch (BusinessException e) {
                    msg.obj = e;
                    msg.arg1 = e.errorCode;
                } catch (Exception e) {
                    msg.obj = new BusinessException(-1, e.toString());
                    msg.arg1 = -1;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(msg);
                    }
                });
            }
        }).start();
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
