package com.mm.android.direct.gdmssphone.baseclass;

import android.support.v4.app.FragmentActivity;

/**
 * The phone windows' base activity.
 */
public class BaseActivity extends FragmentActivity {
}
