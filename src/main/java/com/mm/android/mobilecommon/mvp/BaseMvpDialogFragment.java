package com.mm.android.mobilecommon.mvp;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Base of the MVP dialogs. Once the view exists the hooks run in this order: initView,
 * initPresenter, initData.
 */
public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends DialogFragment {
    protected T presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPresenter();
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void initPresenter();

    protected abstract void initData();
}
