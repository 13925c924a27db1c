package com.mm.android.playmodule.p_areadetect;

import android.support.v4.app.FragmentActivity;

/**
 * The page that draws a detection area on the live picture.
 */
public class DetectAreaActivity extends FragmentActivity {
}
