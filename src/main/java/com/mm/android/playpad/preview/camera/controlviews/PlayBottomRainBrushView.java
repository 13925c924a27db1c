/*
 * A bar whose one-shot button calls presenter.control(18, 1) and whose back button posts the reset
 * event. setSeekbarView hooks up a seek bar, so that letting go of its thumb calls control with
 * the same first argument and the bar's progress.
 */
package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playpad.views.SeekbarView;

/**
 * The rain brush bar: wipe once, its speed on the seek bar, back.
 */
public class PlayBottomRainBrushView extends PlayBar {

    public PlayBottomRainBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(R.string.play_rain_once, new Runnable() {
            public void run() {
                presenter.control(18, 1);
            }
        });
        addEventButton(R.string.play_back, PlayEvent.EVENT_RESET_PREVIEW, 0);
    }

    /**
     * Replaces any earlier listener on that seek bar. Only letting go sends a command, so one drag
     * sends one value, not one per step.
     */
    public void setSeekbarView(SeekbarView seekbarView) {
        seekbarView.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the progress at release, from 0 up to the seek bar's max.
                presenter.control(18, seekBar.getProgress());
            }
        });
    }
}
