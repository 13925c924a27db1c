package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What a presenter may ask of its page.
 */
public interface IBaseView {
    void showToast(int resId, int duration);

    Context getContextInfo();
}
