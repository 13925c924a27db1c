/*
 * A bar with two buttons that call presenter.control with the same first argument (19) and 1 or 0,
 * plus a back button that posts the preview reset event. presenter must be set before either
 * control button is tapped.
 */
package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The PIR bar: the camera's infrared detector on or off, back.
 */
public class PlayBottomPIRView extends PlayBar {

    public PlayBottomPIRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(R.string.play_pir_on, new Runnable() {
            public void run() {
                presenter.control(19, 1);
            }
        });
        addButton(R.string.play_pir_off, new Runnable() {
            public void run() {
                presenter.control(19, 0);
            }
        });
        addEventButton(R.string.play_back, PlayEvent.EVENT_RESET_PREVIEW, 0);
    }
}
