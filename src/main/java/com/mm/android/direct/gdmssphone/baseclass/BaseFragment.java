/*
 * Registers with the default EventBus in onCreate and unregisters in onDestroy, so a subclass's
 * onMessageEvent override gets BaseEvent posts only between those calls. Messages sent to mHandler
 * run on the main thread and are passed to the overridable handleMessage. The toast and dialog
 * methods go through runOnMain, which runs the work at once on the main thread or else posts it to
 * mHandler. onDestroy drops the queued posts before closing the dialog, so a show that was queued
 * from another thread cannot run after the page is gone.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The phone pages' base fragment, shared with the pad: it receives the app's events while it
 * lives, hands the messages of its handler to {@link #handleMessage(Message)}, and shows toasts
 * and a wait dialog (from any thread).
 */
public class BaseFragment extends Fragment {
    /**
     * Tied to the main looper, so work posted here from any thread runs on the UI thread;
     * runOnMain uses it for calls made off the main thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };
    /**
     * One dialog per page, created on the first show that finds an activity and reused by later
     * shows.
     */
    private ProgressDialog waitDialog;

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The order matters: unregister stops new events, removeCallbacksAndMessages(null)
        // discards every pending post (including queued toasts and dialog shows), then the dialog
        // is closed; onDestroy runs on the main thread, so that close happens at once rather than
        // being posted.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        handleItemRefreshDone();
        super.onDestroy();
    }

    public void showToast(final int resId, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Any duration above zero gives a long toast; zero or a negative value gives a
                    // short one, e.g. showToast(id, 1) is long and showToast(id, 0) is short.
                    Toast.makeText(getActivity(), resId, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showToast(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), text, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showProgressDialog(final int resId, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Once the page is detached there is no activity to build a dialog on, so the
                // request is dropped.
                if (getActivity() == null) {
                    return;
                }
                // On a reused dialog, setMessage replaces the text, so a second call while one is
                // showing just changes its message and cancel setting.
                if (waitDialog == null) {
                    waitDialog = new ProgressDialog(getActivity());
                }
                waitDialog.setMessage(getString(resId));
                waitDialog.setCancelable(cancelable);
                waitDialog.show();
            }
        });
    }

    /** Ends the wait that {@link #showProgressDialog(int, boolean)} began. */
    public void handleItemRefreshDone() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes repeated or early calls harmless, as onDestroy also
                // calls this even if no dialog was ever shown.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        // Running directly on the main thread keeps the work in step with the caller; only calls
        // from other threads are deferred.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mHandler.post(action);
        }
    }
}
