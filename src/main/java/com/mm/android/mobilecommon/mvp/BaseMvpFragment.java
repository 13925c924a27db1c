package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the MVP pages. When the view is created the hooks run in this order: initPresenter,
 * initView, initData; then initialized is set. The page receives the app's events in onMessageEvent
 * while it exists. Toasts and the progress dialog may be asked for from any thread.
 */
public abstract class BaseMvpFragment<T extends IBasePresenter> extends Fragment implements IBaseView {
    protected T mPresenter;
    protected boolean initialized;
    private ProgressDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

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
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    @Override
    public void showToast(final int resId, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), resId, duration).show();
                }
            }
        });
    }

    @Override
    public void showToast(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), text, duration).show();
                }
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

    /** Hides the soft keyboard of the page's window. */
    protected void hideSoftKeyboard() {
        if (getActivity() != null && getView() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
