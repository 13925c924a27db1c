package com.mm.android.direct.commonmodule.c2dm;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers registered for one kind of push (a channel's alarms, a device's events, all
 * pushes); a push that arrives is handed to each of them.
 */
public abstract class PushRegistry {
    private final List<PushReceiver> receivers = new ArrayList<PushReceiver>();

    public synchronized void register(PushReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregister(PushReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Called when a push of this kind arrived. */
    public void onPushReceived() {
        List<PushReceiver> current;
        synchronized (this) {
            current = new ArrayList<PushReceiver>(receivers);
        }
        for (PushReceiver receiver : current) {
            receiver.onPushReceived();
        }
    }
}
