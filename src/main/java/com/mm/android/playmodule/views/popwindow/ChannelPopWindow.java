/*
 * A popup that lists one row per channel. refresh rebuilds the rows from the given list. A tap on
 * a row posts a PlayEvent carrying that channel's id and then dismisses the popup.
 */
package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.event.PlayEvent;
import com.mm.db.ChannelInfo;

import java.util.List;

/**
 * The channels of the selected window's device; a tap opens one in the window
 * (PlayEvent.EVENT_CHANNEL_SELECTED with its id).
 */
public class ChannelPopWindow extends PopWindowFactory.BasePopWindow {
    /**
     * The popup's content view, so refresh only has to change its children.
     */
    private final LinearLayout list;

    ChannelPopWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFF263238);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void refresh(List<ChannelInfo> channels) {
        // Old rows are removed first, so a refresh replaces the list rather than appending; an
        // empty list leaves the popup blank.
        list.removeAllViews();
        for (final ChannelInfo channel : channels) {
            TextView item = new TextView(list.getContext());
            item.setText(channel.getName());
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final channel, so each row posts its own id.
                    PlayEvent.withInt(PlayEvent.EVENT_CHANNEL_SELECTED, channel.getId()).post();
                    dismiss();
                }
            });
            list.addView(item);
        }
    }
}
