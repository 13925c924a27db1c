package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.support.v4.app.Fragment;

/**
 * A step of the add-device window that the first commit does not hold; it keeps only what the
 * program calls on it.
 */
public class InitModuleSelectFragment_pad extends Fragment {
}
