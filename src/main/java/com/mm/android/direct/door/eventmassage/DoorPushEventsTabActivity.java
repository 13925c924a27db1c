package com.mm.android.direct.door.eventmassage;

import android.support.v4.app.FragmentActivity;

/**
 * The door-station events of a push notification.
 */
public class DoorPushEventsTabActivity extends FragmentActivity {
}
