package com.mm.android.usermodule.login;

import android.support.v4.app.FragmentActivity;

/**
 * The phone edition's login.
 */
public class UserLoginActivity extends FragmentActivity {
}
