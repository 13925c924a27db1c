package com.mm.android.playmodule.base;

import android.support.v4.app.Fragment;

/**
 * A play page (preview navigation, cloud playback, file play); the main frame shows it full width
 * and keeps the screen on.
 */
public class BasePlayFragment extends Fragment {
}
