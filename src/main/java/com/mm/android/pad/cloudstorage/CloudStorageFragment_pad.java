package com.mm.android.pad.cloudstorage;

import android.support.v4.app.Fragment;

/**
 * A page that the main frame shows on request; it holds only what the program calls on it.
 */
public class CloudStorageFragment_pad extends Fragment {
}
