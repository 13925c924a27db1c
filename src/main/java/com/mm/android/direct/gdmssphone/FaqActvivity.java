package com.mm.android.direct.gdmssphone;

import android.support.v4.app.FragmentActivity;

/**
 * The frequently asked questions.
 */
public class FaqActvivity extends FragmentActivity {
}
