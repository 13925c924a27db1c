/*
 * Gives the message lists their shared screen logic: onCreateView inflates the subclass layout,
 * hooks pull-down and pull-up to onPullDown and onPullUp, and passes scroll state on to the
 * adapter. Subclasses start their loads there and hand the resulting Message to handleNewer or
 * handleOlder, which end the pull animation and then show the list, the empty view or a toast. The
 * adapter is made on the first successful load through createAdapter, and later loads go through
 * handleMessage.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageService;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.BaseCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the message lists: a pull-to-refresh list (pull down for newer, pull up for older
 * messages), a loading view and a "no messages" view. Results of a load come as what 1 with the
 * list to show, or what 2 (arg1 4003: nothing there).
 */
public abstract class BaseMessageFragment<T> extends BaseFragment {
    /**
     * Value of msg.arg1 on a load that did not succeed which means no messages exist, as against a
     * plain failure.
     */
    private static final int NOTHING_THERE = 4003;

    protected PullToRefreshListView pullToRefreshListView;
    protected BaseCommonAdapter<T> adapter;
    protected MessageService messageService = new MessageService();
    private View loadingView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        loadingView = view.findViewById(R.id.message_loading);
        emptyView = view.findViewById(R.id.message_empty);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.message_list);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                onPullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                onPullUp();
            }
        });
        // Passes scroll states on so the adapter can tell when the list is flinging; the adapter
        // is null until the first successful load, hence the check.
        pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    adapter.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    /**
     * The loading view stays visible until a subclass calls this; nothing in this class hides it
     * by itself.
     */
    protected void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    protected void handleNewer(Message msg) {
        // Stopping the refresh indicator first ends the pull animation whatever the outcome.
        pullToRefreshListView.onRefreshComplete();
        if (msg.what == 1) {
            show(msg);
            allowEditMode();
        } else if (msg.arg1 == NOTHING_THERE) {
            // For newer messages, nothing there means the list is emptied and the empty view is
            // shown.
            clearDisplay();
            forbidEditMode();
        } else {
            showToast(R.string.message_message_refreshfailed, Toast.LENGTH_SHORT);
        }
    }

    protected void handleOlder(Message msg) {
        pullToRefreshListView.onRefreshComplete();
        if (msg.what == 1) {
            show(msg);
        } else if (msg.arg1 == NOTHING_THERE) {
            // For older messages, nothing there keeps the current list and only tells the user
            // there is no more.
            showToast(R.string.message_message_nomore, Toast.LENGTH_SHORT);
        } else {
            showToast(R.string.message_message_refreshfailed, Toast.LENGTH_SHORT);
        }
    }

    /** Shows the list a load gave: a new adapter the first time, handleMessage after that. */
    @SuppressWarnings("unchecked")
    private void show(Message msg) {
        if (adapter == null) {
            // The first result is copied into a new list, so the adapter does not hold msg.obj
            // itself.
            adapter = createAdapter(new ArrayList<T>((List<T>) msg.obj));
            pullToRefreshListView.setAdapter(adapter);
        } else {
            // Later results clear the adapter's data and leave the refilling and notifying to the
            // subclass's handleMessage.
            adapter.clearData();
            handleMessage(msg);
        }
    }

    protected void clearDisplay() {
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    /** Goes back to the top of the list. */
    protected void refreshList() {
        pullToRefreshListView.getRefreshableView().setSelection(0);
    }

    /** Nothing to edit: the "no messages" view shows. */
    protected void forbidEditMode() {
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void allowEditMode() {
        emptyView.setVisibility(View.GONE);
    }

    protected abstract int getLayoutId();

    protected abstract void handleMessage(Message msg);

    protected abstract void onPullDown();

    protected abstract void onPullUp();

    protected abstract BaseCommonAdapter<T> createAdapter(ArrayList<T> datas);
}
