package com.mm.android.pad.localfile;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class ImageFragment_pad extends Fragment {
}
