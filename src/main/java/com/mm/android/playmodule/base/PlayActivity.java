package com.mm.android.playmodule.base;

import android.support.v4.app.FragmentActivity;

/**
 * The full-screen play page.
 */
public class PlayActivity extends FragmentActivity {
}
