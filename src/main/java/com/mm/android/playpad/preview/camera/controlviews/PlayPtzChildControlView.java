package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;

/**
 * The zoom, focus or iris panel of the selected channel.
 */
public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(Context context) {
        super(context);
    }
}
