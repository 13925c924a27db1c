package com.mm.android.usermodule.bind;

import android.support.v4.app.FragmentActivity;

/**
 * The change of the account's bound phone or e-mail.
 */
public class UserChangeActivity extends FragmentActivity {
}
