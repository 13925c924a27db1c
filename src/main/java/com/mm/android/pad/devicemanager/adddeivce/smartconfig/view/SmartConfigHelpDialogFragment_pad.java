package com.mm.android.pad.devicemanager.adddeivce.smartconfig.view;

import android.support.v4.app.DialogFragment;

/**
 * The smart-config help dialog, which the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class SmartConfigHelpDialogFragment_pad extends DialogFragment {
}
