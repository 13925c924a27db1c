package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;

/**
 * The preset panel: a tap on "-" / "+" steps the camera to the previous / next preset.
 */
public class PlayPtzPresetChildView extends PlayChildControlView {

    public PlayPtzPresetChildView(Context context) {
        super(context);
        setControlType(17);
        title.setText(com.mm.android.direct.gdmsspadLite.R.string.play_preset);
    }
}
