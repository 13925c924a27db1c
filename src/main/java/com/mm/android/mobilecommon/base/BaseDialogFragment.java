/*
 * Adds a toast helper to the support DialogFragment, shown in the hosting activity.
 */
package com.mm.android.mobilecommon.base;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    public void showToast(String text, int duration) {
        Toast.makeText(getActivity(), text, duration).show();
    }
}
