package com.mm.android.usermodule.account;

import android.support.v4.app.FragmentActivity;

/**
 * The account's password and safety.
 */
public class AccountPasswordActivity extends FragmentActivity {
}
