package com.mm.android.playpad.preview.camera;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class PreviewFragment extends Fragment {
}
