/*
 * Builds the door page's bottom row of two tappable text buttons and a state label, and forwards
 * taps to a DoorPreviewPresenter. The page must hand that presenter over through setPresenter
 * before any tap or any setPlayState call. The page then drives the row's look through the
 * setters: the mode, whether the buttons are enabled, and the sound button's selected state.
 */
package com.mm.android.playpad.preview.door.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;

/**
 * The door station page's bottom bar: open the door, sound on/off and, in a call, the call's state.
 */
public class PlayBottomControlView extends LinearLayout {

    /**
     * common clears the state label; call shows the in-call text.
     */
    public enum Mode {
        common, call
    }

    private final TextView state;
    private final TextView openDoor;
    private final TextView sound;
    private DoorPreviewPresenter presenter;

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        openDoor = button(R.string.door_open);
        sound = button(R.string.play_audio);
        // The label is added after the two buttons, which button() already put into the layout, so
        // it comes last in the row.
        addView(state);
        openDoor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onOpenDoorClick();
            }
        });
        sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the presenter's sound flag; within this view the button's selected look
                // changes only when the page calls one of the setters below.
                presenter.setSoundOn(!presenter.isSoundOn());
            }
        });
    }

    private TextView button(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(16, 8, 16, 8);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(R.drawable.play_button_bg);
        addView(button);
        return button;
    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMode(Mode mode) {
        state.setText(mode == Mode.call ? getContext().getString(R.string.door_in_call) : "");
    }

    public void setPlayState(boolean playing) {
        // Selected only while playing with sound on; playing with sound off, or stopped, leaves it
        // unselected.
        sound.setSelected(playing && presenter.isSoundOn());
    }

    public void setButtonsEnabled(boolean enabled) {
        openDoor.setEnabled(enabled);
        sound.setEnabled(enabled);
    }

    public void setMuteBtnSelected(boolean mute) {
        // Inverted: mute true unselects the sound button.
        sound.setSelected(!mute);
    }

    public void setSoundState(boolean on) {
        sound.setSelected(on);
    }
}
