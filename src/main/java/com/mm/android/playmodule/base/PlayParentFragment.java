package com.mm.android.playmodule.base;

import android.support.v4.app.Fragment;

/**
 * The playback page in one of its play modes, kept in its arguments under "play_mode".
 */
public class PlayParentFragment extends Fragment {
    public static final int PLAY_MODE_PLAYBACK = 1;
    public static final int PLAY_MODE_MESSAGE = 2;
    public static final int PLAY_MODE_PUSH_MESSAGE = 3;

    public int getPlayMode() {
        return getArguments() == null ? PLAY_MODE_PLAYBACK : getArguments().getInt("play_mode", PLAY_MODE_PLAYBACK);
    }
}
