package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/**
 * The empty page that the main frame shows in the pane while nothing is chosen.
 */
public class AlarmboxEmptyFragment_pad extends Fragment {
}
