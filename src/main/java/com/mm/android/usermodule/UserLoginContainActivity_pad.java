package com.mm.android.usermodule;

import android.support.v4.app.FragmentActivity;

/**
 * The login of the cloud account; "directGoLogin" opens its login form at once.
 */
public class UserLoginContainActivity_pad extends FragmentActivity {
}
