package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The direction pad: turns the selected channel's camera up, down, left or right (control 16, the
 * direction 1-4). Its tag tells the page whether it is shown.
 */
public class RudderView extends PlayBar {

    public RudderView(Context context) {
        super(context, null);
        setTag(false);
        setBackgroundColor(0xCC263238);
        int[] names = {R.string.play_up, R.string.play_down, R.string.play_left, R.string.play_right};
        for (int i = 0; i < names.length; i++) {
            final int direction = i + 1;
            addButton(names[i], new Runnable() {
                public void run() {
                    presenter.control(16, direction);
                }
            });
        }
        addEventButton(R.string.play_close, PlayEvent.EVENT_HIDE_CHILD_VIEW, 16);
    }

    public RelativeLayout.LayoutParams getViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 96);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
}
