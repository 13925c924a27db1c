/*
 * Event that carries an optional Bundle of results; the two dialogs fill it, post it under their
 * own sub-tag, then close.
 */
package com.mm.android.pad.devicelist;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class CloseSelectEvent extends BaseEvent {

    private Bundle bundle;

    public CloseSelectEvent(String subTag) {
        super(subTag);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
