package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * A panel over the windows that turns one camera control of the selected channel down or up
 * (its type: 1 zoom, 2 focus, 3 iris, 4-7 colour), closed by its own button. Its tag tells the page
 * whether it is shown.
 */
public class PlayChildControlView extends PlayBar {
    private static final int[] NAMES = {0, R.string.play_zoom, R.string.play_focus, R.string.play_iris,
            R.string.play_brightness, R.string.play_contrast, R.string.play_saturation, R.string.play_hue};
    protected final TextView title;
    protected int controlType;

    public PlayChildControlView(Context context) {
        super(context, null);
        setTag(false);
        setBackgroundColor(0xCC263238);
        title = addButton(R.string.play_zoom, new Runnable() {
            public void run() {
            }
        });
        addButton(R.string.play_minus, new Runnable() {
            public void run() {
                presenter.control(controlType, -1);
            }
        });
        addButton(R.string.play_plus, new Runnable() {
            public void run() {
                presenter.control(controlType, 1);
            }
        });
        addButton(R.string.play_close, new Runnable() {
            public void run() {
                PlayEvent.withInt(PlayEvent.EVENT_HIDE_CHILD_VIEW, controlType == 1 || controlType == 3 || controlType == 17 ? controlType : 5).post();
            }
        });
    }

    public void setControlType(int type) {
        controlType = type;
        if (type < NAMES.length) {
            title.setText(NAMES[type]);
        }
    }

    /** Where the panel shows: at the top of the window area. */
    public RelativeLayout.LayoutParams getViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 96);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }
}
