/*
 * Builds each row through BaseCommonAdapter, then hooks a gesture detector onto the view named by
 * getSwipeLayoutId: a leftward horizontal fling shows the row's delete menu and a rightward one
 * hides it, where isSwipeEnabled allows that position. A tap on the menu hides it and calls the
 * listener.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.common.CommonViewHolder;

import java.util.List;

/**
 * A list adapter whose rows open a delete menu when swiped to the left (where isSwipeEnabled
 * allows it) and close it when swiped back. The menu's delete button tells the listener.
 */
public abstract class CommonSwipeAdapter<T> extends BaseCommonAdapter<T> {

    /** Hears a tap on the delete button of a row's menu. */
    public interface OnSwipeMenuListener {
        void onItemDelete(int i, int j, int position);
    }

    private final OnSwipeMenuListener listener;

    public CommonSwipeAdapter(int itemLayoutId, List<T> dataList, Context context, OnSwipeMenuListener listener) {
        super(itemLayoutId, dataList, context);
        this.listener = listener;
    }

    public abstract int getSwipeLayoutId(int position);

    public abstract boolean isSwipeEnabled(int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base class stores the CommonViewHolder in the row's tag, which the next line reads
        // back.
        View row = super.getView(position, convertView, parent);
        CommonViewHolder holder = (CommonViewHolder) row.getTag();
        final View menu = holder.getView(com.mm.android.messagemodule.R.id.swipe_menu_delete);
        // Rows are recycled, so the menu is hidden on every bind to keep one row's open menu from
        // showing on another.
        menu.setVisibility(View.GONE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(View.GONE);
                if (listener != null) {
                    // The row position is passed as both the first and the third argument, with 0
                    // between them.
                    listener.onItemDelete(position, 0, position);
                }
            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY) && isSwipeEnabled(position)) {
                    menu.setVisibility(velocityX < 0 ? View.VISIBLE : View.GONE);
                    return true;
                }
                return false;
            }
        });
        holder.getView(getSwipeLayoutId(position)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false leaves the touch to the view's own handling, such as clicks and
                // list scrolling; the detector only watches.
                return false;
            }
        });
        return row;
    }
}
