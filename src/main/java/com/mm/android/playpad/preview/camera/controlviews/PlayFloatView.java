package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The buttons over the windows: play all windows again, stop all.
 */
public class PlayFloatView extends PlayBar {

    public PlayFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEventButton(R.string.play_refresh_all, PlayEvent.EVENT_REFRESH, 0);
        addEventButton(R.string.play_stop_all, PlayEvent.EVENT_STOP_ALL, 0);
    }
}
