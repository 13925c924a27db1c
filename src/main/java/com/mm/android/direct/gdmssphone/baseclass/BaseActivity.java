package com.mm.android.direct.gdmssphone.baseclass;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The phone windows' base activity: a progress dialog and toasts.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog(int resId, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Shows a short toast; code is the result the text tells of (20000 for a success). */
    public void showToast(int resId, int code) {
        showToast(getString(resId), code);
    }

    public void showToast(String text, int code) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
