package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class UserChangeStep2Fragment_pad extends Fragment {
}
