/*
 * Joins each fragment to the default EventBus from onCreate to onDestroy and offers toasts and a
 * progress dialog that may be requested from any thread. Every UI call goes through runOnMain,
 * which runs at once on the main thread or posts there otherwise. Both showProgressDialog variants
 * share the progressDialog field, so a request while one is showing is ignored and
 * dismissProgressDialog closes whichever is up.
 */
package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's pages: receives the app's events in onMessageEvent while it exists, and shows
 * toasts and a progress dialog.
 */
public class BaseFragment extends Fragment {
    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on register for a class with no @Subscribe method; onMessageEvent below
        // gives every subclass one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering and dismissing here keep the bus and the dialog from outliving the
        // fragment.
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to react to BaseEvent posts, which arrive on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public void showToast(final int resId, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The toast may run after a post, when the fragment can already be detached and
                // getActivity null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), resId, duration).show();
                }
            }
        });
    }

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

    /** Shows a dialog that cannot be cancelled, with the given layout, until dismissProgressDialog. */
    public void showProgressDialog(final int layoutId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A request while a dialog is showing returns early, so repeated calls do not
                // stack dialogs.
                if (getActivity() == null || progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog = new Dialog(getActivity());
                progressDialog.setContentView(layoutId);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    public Context getContextInfo() {
        return getActivity();
    }

    /** Shows a progress dialog with the text until dismissProgressDialog. */
    public void showProgressDialog(final int resId, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
                dialog.setMessage(getString(resId));
                dialog.setCancelable(cancelable);
                progressDialog = dialog;
                dialog.show();
            }
        });
    }

    /** Toasts and the progress dialog may be asked for from any thread; they run on the main one. */
    private void runOnMain(Runnable action) {
        // Comparing loopers tells whether the caller is on the main thread.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            action.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(action);
        }
    }
}
