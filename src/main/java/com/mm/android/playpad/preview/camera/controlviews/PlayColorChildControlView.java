package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;

/**
 * The colour panel (brightness, contrast, saturation, hue) of the selected channel.
 */
public class PlayColorChildControlView extends PlayChildControlView {

    public PlayColorChildControlView(Context context) {
        super(context);
    }
}
