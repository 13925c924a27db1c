package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class UpdatePasswordFragment_pad extends Fragment {
}
