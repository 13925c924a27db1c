package com.mm.android.usermodule.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view part of a page whose presenter is the page's fragment (FragmentPresenter): it inflates
 * its layout, binds its views and offers them to the presenter.
 */
public abstract class BaseFragment2 {
    private Fragment host;
    private View rootView;

    public abstract int getLayoutId();

    /** Inflates the layout for the presenter fragment, then binds the views. */
    public View createView(Fragment host, LayoutInflater inflater, ViewGroup container) {
        this.host = host;
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews();
        return rootView;
    }

    public void bindViews() {
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public FragmentActivity getHostActivity() {
        return host.getActivity();
    }

    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }
}
