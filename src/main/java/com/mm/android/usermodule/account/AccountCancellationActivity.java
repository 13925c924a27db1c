package com.mm.android.usermodule.account;

import android.support.v4.app.FragmentActivity;

/**
 * The account cancellation.
 */
public class AccountCancellationActivity extends FragmentActivity {
}
