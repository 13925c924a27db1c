package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Base of the MVP pages. Once the view exists the hooks run in this order: initView,
 * initPresenter, initListener, initData; onReleaseData runs when the page goes.
 */
public class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment {
    protected T mPresenter;
    protected boolean initialized;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPresenter();
        initListener();
        initData();
        initialized = true;
    }

    protected void initView(View view) {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /** Hides the soft keyboard of the page's focused field. */
    protected void hideSoftKeyboard() {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        onReleaseData();
        super.onDestroy();
    }

    protected void onReleaseData() {
    }

    /** Runs when the page comes back to the front; a page that shows changing data refreshes it. */
    protected void refreshOnResume() {
    }
}
