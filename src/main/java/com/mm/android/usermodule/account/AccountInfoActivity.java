package com.mm.android.usermodule.account;

import android.support.v4.app.FragmentActivity;

/**
 * The account's information.
 */
public class AccountInfoActivity extends FragmentActivity {
}
