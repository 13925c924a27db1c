package com.mm.android.mobilecommon.mvp;

/**
 * What a presenter asks of its page: toasts and the progress dialog.
 */
public interface IBaseView {
    void showToast(int resId, int duration);

    void showToast(String text, int duration);

    void showProgressDialog(int resId, boolean cancelable);

    void dismissProgressDialog();
}
