package com.mm.android.direct.cloud.cloudpwd;

/**
 * The page that resets a cloud encryption password by an e-mail code.
 */
public interface CloudPwdView {
    void startCountDown(int nSeconds);

    void showMessage(int resId, int errorCode);

    void hideLoading();

    void toSetPassword();
}
