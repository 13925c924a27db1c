package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * STAND-IN for the pull-to-refresh library (no registry serves it): a list that is refreshed by
 * pulling at its start (newer items) or at its end (older items), as far as its Mode allows. It
 * holds only the members the app calls.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Hears a pull at the start and at the end. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2 listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a pull at the start would (or at the end, where only that is allowed). */
    public void setRefreshing(boolean doScroll) {
        if (mode.permitsPullFromStart()) {
            pullFromStart();
        } else {
            pullFromEnd();
        }
    }

    /** The user pulls the list down at its start. */
    public void pullFromStart() {
        if (mode.permitsPullFromStart() && !refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        }
    }

    /** The user pulls the list up at its end. */
    public void pullFromEnd() {
        if (mode.permitsPullFromEnd() && !refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
