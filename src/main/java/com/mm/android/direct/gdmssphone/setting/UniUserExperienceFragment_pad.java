package com.mm.android.direct.gdmssphone.setting;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class UniUserExperienceFragment_pad extends Fragment {
}
