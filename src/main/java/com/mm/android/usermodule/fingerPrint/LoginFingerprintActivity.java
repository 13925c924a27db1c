package com.mm.android.usermodule.fingerPrint;

import android.support.v4.app.FragmentActivity;

/**
 * The fingerprint login.
 */
public class LoginFingerprintActivity extends FragmentActivity {
}
