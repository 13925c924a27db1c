package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The PTZ bar: zoom, focus and iris panels, presets, back to the preview's bar.
 */
public class PlayBottomPtzView extends PlayBar {

    public PlayBottomPtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEventButton(R.string.play_zoom, PlayEvent.EVENT_SHOW_CHILD_VIEW, 1);
        addEventButton(R.string.play_focus, PlayEvent.EVENT_SHOW_CHILD_VIEW, 2);
        addEventButton(R.string.play_iris, PlayEvent.EVENT_SHOW_CHILD_VIEW, 3);
        addEventButton(R.string.play_preset, PlayEvent.EVENT_SHOW_CHILD_VIEW, 17);
        addEventButton(R.string.play_back, PlayEvent.EVENT_RESET_PREVIEW, 0);
    }

    /** The panels act only while the selected window plays. */
    public void refresh() {
        boolean playing = presenter.isPlaying(presenter.getSelectedWindowIndex());
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setEnabled(playing);
        }
    }
}
