/*
 * A popup with two rows, main and extra stream, rebuilt by each bindData call. The row whose index
 * equals playMode gets a tick prefix. A tap passes that row's index to presenter.setStream and
 * then dismisses the popup.
 */
package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.db.Device;

/**
 * The stream choice of the selected window: main or extra stream; the one playing is ticked.
 */
public class StreamPopWindow extends PopWindowFactory.BasePopWindow {
    private final LinearLayout list;

    StreamPopWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFF263238);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void bindData(Device device, int channelId, int playMode, final PreviewPresenter presenter) {
        list.removeAllViews();
        // A stream's number is its position here: 0 main, 1 extra. A playMode outside 0..1 ticks
        // no row.
        int[] names = {R.string.play_stream_main, R.string.play_stream_extra};
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(list.getContext());
            item.setText((i == playMode ? "\u2713 " : "") + list.getContext().getString(names[i]));
            item.setPadding(24, 16, 24, 16);
            // A final copy per row, so each listener sends its own index.
            final int stream = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setStream(stream);
                    dismiss();
                }
            });
            list.addView(item);
        }
    }
}
