/*
 * Keeps its own list of items, replaced as a whole by setData, and builds rows from one layout
 * with a ViewHolder stored in each row's tag, so recycled rows skip inflating and lookups.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows all come from one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    protected final List<T> dataList = new ArrayList<T>();

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

    public void setData(List<T> items) {
        dataList.clear();
        // Copies the items into the adapter's own list; items must not be null, since addAll
        // rejects it.
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike BaseCommonAdapter, a position out of range throws from the list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, set by the ViewHolder
        // constructor.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }
}
