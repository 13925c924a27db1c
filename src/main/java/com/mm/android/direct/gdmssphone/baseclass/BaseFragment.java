package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The phone pages' base fragment: pages that take messages override {@link #handleMessage}.
 */
public class BaseFragment extends Fragment {

    /** A message for this page; the base page does nothing with it. */
    public void handleMessage(Message msg) {
    }

    /** The page's view; throws when onCreateView has returned none (yet). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("the page " + this + " has no view");
        }
        return view;
    }
}
