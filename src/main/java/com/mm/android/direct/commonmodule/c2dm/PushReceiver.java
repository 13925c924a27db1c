package com.mm.android.direct.commonmodule.c2dm;

/** A page that wants to know when a push message arrived. */
public interface PushReceiver {
    void onPushReceived();
}
