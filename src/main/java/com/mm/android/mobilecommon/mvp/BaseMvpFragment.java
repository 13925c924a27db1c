package com.mm.android.mobilecommon.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the MVP pages. When the view exists the hooks run in this order: initView,
 * initPresenter, initData; onReleaseData runs when the page goes. The page receives the app's
 * events in onMessageEvent while it exists.
 */
public abstract class BaseMvpFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPresenter();
        initData();
    }

    @Override
    public void onDestroy() {
        onReleaseData();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void initView(View view) {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void onReleaseData() {
    }

    /** Runs when the page comes back to the front; a page that shows changing data refreshes it. */
    protected void refreshOnResume() {
    }
}
