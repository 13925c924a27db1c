/*
 * Backs list rows with a CommonViewHolder kept in each row's tag, reusing recycled rows and
 * handing each to bindItemView with its item. When the subclass also implements
 * StickyListHeadersAdapter, getView shows a header inside the row only where the header id changes
 * from the previous position. The busy flag follows the list's scroll state, which the hosting
 * list must pass to onScrollStateChanged.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each drawn from one row layout by bindItemView. An adapter
 * that is also a StickyListHeadersAdapter shows the header of a section above its first row. It is
 * busy while the list flings.
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    public interface OnItemDeleteListener extends CommonSwipeAdapter.OnSwipeMenuListener {
    }

    protected List<T> dataList;
    protected Context context;
    private final int itemLayoutId;
    private boolean busy;

    public BaseCommonAdapter(int itemLayoutId, List<T> dataList, Context context) {
        this.itemLayoutId = itemLayoutId;
        // A null list becomes an empty one; any other list is kept as is, so the caller's later
        // changes to it show in the adapter.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.context = context;
    }

    public List<T> getData() {
        return dataList;
    }

    public void addData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public void clearData() {
        dataList.clear();
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null rather than an exception, so bindItemView must accept a
        // null item.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = convertView == null
                ? new CommonViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false))
                : (CommonViewHolder) convertView.getTag();
        bindItemView(holder, getItem(position), position, parent);
        View row = holder.getConvertView();
        if (this instanceof StickyListHeadersAdapter) {
            ViewGroup header = (ViewGroup) holder.getView(com.mm.android.messagemodule.R.id.list_header_container);
            StickyListHeadersAdapter sticky = (StickyListHeadersAdapter) this;
            // A row starts a section when it is first or its header id differs from the one above:
            // ids A, A, B put headers on rows 0 and 2.
            boolean first = position == 0 || sticky.getHeaderId(position) != sticky.getHeaderId(position - 1);
            if (first) {
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                // The current header child is passed in for reuse; only a different returned view
                // replaces it.
                View view = sticky.getHeaderView(position, old, header);
                if (view != old) {
                    header.removeAllViews();
                    header.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Recycled rows may carry a header from earlier use, so it is hidden whenever this row
            // does not start a section.
            header.setVisibility(first ? View.VISIBLE : View.GONE);
        }
        return row;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Busy only during a fling; idle and touch scrolling clear it.
        busy = scrollState == SCROLL_STATE_FLING;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public abstract void bindItemView(CommonViewHolder container, T item, int position, ViewGroup parent);
}
