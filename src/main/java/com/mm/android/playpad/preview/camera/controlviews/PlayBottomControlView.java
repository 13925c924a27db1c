/*
 * The preview's main bar of nine buttons: most call presenter, while PTZ and config post events.
 * tools holds seven of them, stream through audio, which setControlsEnabled, setPlayState and
 * setToolsVisible change together. Playback and next page are outside that set, so they stay
 * enabled and visible, and only setPushMode hides them. Record and audio toggle by reading the
 * presenter's current state and setting the opposite. Their selected look changes only through
 * setRecordState, setAudioState or setSoundState.
 */
package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The preview's bottom bar: stream choice, PTZ, configuration, snapshot, talk, playback, record,
 * audio and the next page of windows.
 */
public class PlayBottomControlView extends PlayBar {
    private final TextView stream;
    private final TextView rudder;
    private final TextView record;
    private final TextView audio;
    private final TextView playback;
    private final TextView nextPage;
    private final TextView[] tools;

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept in a field so the stream popup can be placed by this button's view or screen
        // location.
        stream = addButton(R.string.play_stream, new Runnable() {
            public void run() {
                presenter.onStreamClick();
            }
        });
        rudder = addEventButton(R.string.play_ptz, PlayEvent.EVENT_SHOW_RUDDER, 0);
        TextView config = addEventButton(R.string.play_config, PlayEvent.EVENT_SHOW_CONFIG, 0);
        TextView snapshot = addButton(R.string.play_snapshot, new Runnable() {
            public void run() {
                presenter.onSnapshot();
            }
        });
        TextView talk = addButton(R.string.play_talk, new Runnable() {
            public void run() {
                presenter.onTalk();
            }
        });
        record = addButton(R.string.play_record, new Runnable() {
            public void run() {
                // The toggle asks the presenter for the current state at click time. The button's
                // own selected look follows only setRecordState.
                presenter.setRecording(!presenter.isRecording());
            }
        });
        audio = addButton(R.string.play_audio, new Runnable() {
            public void run() {
                presenter.setAudioOpened(!presenter.isAudioOpened());
            }
        });
        playback = addButton(R.string.play_playback, new Runnable() {
            public void run() {
                presenter.onPlayback();
            }
        });
        nextPage = addButton(R.string.play_next_page, new Runnable() {
            public void run() {
                presenter.nextPage();
            }
        });
        // The seven buttons the enable and visibility loops act on.
        tools = new TextView[]{stream, rudder, config, snapshot, talk, record, audio};
    }

    public void setRudderSelected(boolean selected) {
        rudder.setSelected(selected);
    }

    /** A pushed event's preview: one window, no playback or paging. */
    public void setPushMode() {
        playback.setVisibility(GONE);
        nextPage.setVisibility(GONE);
    }

    public int[] getStreamBtnLoction() {
        // getLocationOnScreen fills x then y in screen pixels.
        int[] location = new int[2];
        stream.getLocationOnScreen(location);
        return location;
    }

    public View getStreamBtn() {
        return stream;
    }

    public void setControlsEnabled(boolean enabled) {
        for (TextView tool : tools) {
            tool.setEnabled(enabled);
        }
    }

    public void setPlayState(boolean playing) {
        // Playing enables all seven tools; stopping disables them.
        setControlsEnabled(playing);
    }

    public void setRecordState(boolean recording) {
        record.setSelected(recording);
    }

    public void setToolsVisible(boolean visible) {
        for (TextView tool : tools) {
            tool.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setAudioState(boolean on) {
        audio.setSelected(on);
    }

    public void setSoundState(boolean on) {
        // Drives the same audio button's selected look as setAudioState.
        audio.setSelected(on);
    }
}
