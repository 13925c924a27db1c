package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Base of the MVP pages. When the view is created the hooks run in this order: initPresenter,
 * initView, initData; then initialized is set; onReleaseData runs when the page goes. The page
 * receives the app's events in onMessageEvent while it exists (BaseFragment). Toasts and the
 * progress dialog may be asked for from any thread.
 */
public class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {
    protected T mPresenter;
    protected boolean initialized;
    private ProgressDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initView(view);
        initData();
        initialized = true;
    }

    @Override
    public void onDestroy() {
        onReleaseData();
        super.onDestroy();
    }

    protected void initView(View view) {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    @Override
    public void showToast(final int resId, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseMvpFragment.super.showToast(resId, duration);
            }
        });
    }

    @Override
    public void showToast(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseMvpFragment.super.showToast(text, duration);
            }
        });
    }

    @Override
    public void showProgressDialog(final int resId, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                progressDialog.setMessage(getString(resId));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseMvpFragment.super.dismissProgressDialog();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    protected void onReleaseData() {
    }

    /** Runs when the page comes back to the front; a page that shows changing data refreshes it. */
    protected void refreshOnResume() {
    }
}
