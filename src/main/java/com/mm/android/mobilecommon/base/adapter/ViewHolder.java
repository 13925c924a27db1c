/*
 * Caches the views of one row by id, and stores itself in the row's tag so a recycled row gives
 * back its holder.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row, looked up once by id.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // The first request for an id searches the row; later ones come from the cache.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
