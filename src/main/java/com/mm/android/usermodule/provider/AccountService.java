package com.mm.android.usermodule.provider;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.callback.ResultCallback;

import java.util.concurrent.Callable;

/**
 * The cloud's account requests that go with a verification code sent to an e-mail address:
 * sending the code, registering and resetting the password. Callbacks as AccountProvider's.
 */
public class AccountService {

    public void sendValidCode(final UniAccountUniversalInfo info, ResultCallback callback) {
        AccountProvider.request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().sendValidCode(info.getAccount(), info.getUsage().name());
                return true;
            }
        }, callback);
    }

    /** Creates the account of the info's e-mail address in the given country. */
    public void registerUser(final UniAccountUniversalInfo info, final String areaCode, ResultCallback callback) {
        AccountProvider.request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().registerUser(info.getAccount(), info.getPassword(), info.getValideCode(), areaCode);
                return true;
            }
        }, callback);
    }

    public void resetPassword(final UniAccountUniversalInfo info, ResultCallback callback) {
        AccountProvider.request(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                LCSDK_RestApi.getInstance().resetPassword(info.getAccount(), info.getPassword(), info.getValideCode());
                return true;
            }
        }, callback);
    }
}
