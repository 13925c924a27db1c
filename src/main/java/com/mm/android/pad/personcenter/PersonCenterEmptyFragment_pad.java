package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/**
 * The empty page that the main frame shows in the pane while nothing is chosen.
 */
public class PersonCenterEmptyFragment_pad extends Fragment {
}
