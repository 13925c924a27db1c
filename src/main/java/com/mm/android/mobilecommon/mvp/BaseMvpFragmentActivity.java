/*
 * Sets an activity up through a fixed order of hooks and keeps it registered with the default
 * EventBus from onCreate to onDestroy. It also offers keyboard hiding and toasts to its
 * subclasses.
 */
package com.mm.android.mobilecommon.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the MVP activities. onCreate runs the hooks in this order: initContentView, initView,
 * initPresenter, initListeners, initData. The activity receives the app's events in
 * onMessageEvent while it exists.
 */
public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends FragmentActivity {
    protected IBasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the hooks, so events posted while they run are already
        // delivered.
        EventBus.getDefault().register(this);
        initContentView();
        initView();
        initPresenter();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate, so the bus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This subscriber method lets every subclass register, since EventBus refuses a class that has
     * none. Events arrive on the main thread, and subclasses override this method to react to
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initPresenter() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void hideSoftInput() {
        // Without a focused view there is no window token, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }
}
