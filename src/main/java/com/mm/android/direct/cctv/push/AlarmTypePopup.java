/*
 * Shows alarm type names in a ListView inside a focusable popup and maps a tap back to its
 * AlarmTypeItem. The listener may be set after construction. A tap calls onClick and then dismiss,
 * which in turn calls onDismiss, so a selection reports onClick before onDismiss.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of alarm types; a tap reports the type and closes the list.
 */
public class AlarmTypePopup extends PopupWindow {
    private OnAlarmTypeSelectedListener listener;

    public interface OnAlarmTypeSelectedListener {
        void onDismiss();

        void onClick(AlarmTypeItem item);
    }

    /** width and height in pixels, or a ViewGroup.LayoutParams constant (-1 fills the width). */
    public AlarmTypePopup(Context context, final List<AlarmTypeItem> items, int width, int height) {
        super(context);
        // names keeps the order of items, so the tapped position indexes items directly.
        List<String> names = new ArrayList<String>();
        for (AlarmTypeItem item : items) {
            names.add(item.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(items.get(position));
                }
                dismiss();
            }
        });
        setContentView(listView);
        // -1 equals MATCH_PARENT; any other width, and every height, is used as given.
        setWidth(width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0xff333333));
        // Together with setFocusable, this lets a touch outside the list close the popup, and that
        // close also reaches onDismiss.
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(OnAlarmTypeSelectedListener listener) {
        this.listener = listener;
    }
}
