package com.mm.android.usermodule.account;

import android.support.v4.app.FragmentActivity;

/**
 * The export of the account's data.
 */
public class AccountInfoExportActivity extends FragmentActivity {
}
