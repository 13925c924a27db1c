package com.mm.android.mobilecommon.base;

import android.support.v4.app.DialogFragment;

/** Base of the app's dialog pages. */
public class BaseDialogFragment extends DialogFragment {
}
