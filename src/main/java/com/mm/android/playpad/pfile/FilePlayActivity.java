package com.mm.android.playpad.pfile;

import android.support.v4.app.FragmentActivity;

/**
 * The page that plays a local file (route "/DMSSPlayModule/activity/ DMSSFilePlayActivity").
 */
public class FilePlayActivity extends FragmentActivity {
}
