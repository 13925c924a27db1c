package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's pages: toasts and a modal progress dialog drawn from a layout.
 */
public class BaseFragment extends Fragment {
    private Dialog progressDialog;

    public void showToast(int resId, int duration) {
        if (getActivity() != null) {
            showToast(getString(resId), duration);
        }
    }

    public void showToast(String text, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, duration).show();
        }
    }

    /** Shows the given layout as a modal dialog until dismissProgressDialog. */
    public void showProgressDialog(int layoutId) {
        dismissProgressDialog();
        progressDialog = new Dialog(getActivity());
        progressDialog.setContentView(layoutId);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
