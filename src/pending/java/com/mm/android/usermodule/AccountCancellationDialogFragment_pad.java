package com.mm.android.usermodule;

import android.support.v4.app.DialogFragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class AccountCancellationDialogFragment_pad extends DialogFragment {
}
