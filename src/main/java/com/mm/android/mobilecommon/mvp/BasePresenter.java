package com.mm.android.mobilecommon.mvp;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds its page weakly, so a closed page is not kept.
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected WeakReference<T> mView;

    public BasePresenter(T view) {
        mView = new WeakReference<T>(view);
    }
}
