package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.fragment.BaseFragment2;

/**
 * A page whose view part (stepView) is a BaseFragment2 of the class getPresenterClass names; once
 * the view exists, initViews and then initData run.
 */
public abstract class FragmentPresenter<V extends BaseFragment2> extends BaseFragment {
    protected V stepView;

    protected abstract Class<? extends V> getPresenterClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            stepView = getPresenterClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return stepView.createView(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    protected void initViews() {
    }

    protected void initData() {
    }
}
