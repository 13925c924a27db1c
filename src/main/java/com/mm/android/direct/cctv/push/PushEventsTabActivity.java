package com.mm.android.direct.cctv.push;

import android.support.v4.app.FragmentActivity;

/**
 * The recorder and camera events of a push notification.
 */
public class PushEventsTabActivity extends FragmentActivity {
}
