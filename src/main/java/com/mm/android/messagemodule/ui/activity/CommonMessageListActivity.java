package com.mm.android.messagemodule.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * A list of cloud messages.
 */
public class CommonMessageListActivity extends FragmentActivity {
}
