package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class SoftAPStep1GuideFragment_pad extends Fragment {
    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment_pad();
    }
}
