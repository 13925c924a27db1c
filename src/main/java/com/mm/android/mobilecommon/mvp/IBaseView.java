package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What a presenter may ask of its page: toasts, the progress dialog and its context.
 */
public interface IBaseView {
    void showToast(int resId, int duration);

    void showToast(String text, int duration);

    void showProgressDialog(int resId, boolean cancelable);

    void dismissProgressDialog();

    Context getContextInfo();
}
