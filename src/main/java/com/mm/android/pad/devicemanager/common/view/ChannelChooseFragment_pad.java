package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class ChannelChooseFragment_pad extends Fragment {
}
