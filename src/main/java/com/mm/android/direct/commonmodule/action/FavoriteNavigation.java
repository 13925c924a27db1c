package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a page of the favourites. */
public class FavoriteNavigation extends BaseEvent {

    public FavoriteNavigation(String code) {
        super(code);
    }

    public FavoriteNavigation(String code, Bundle bundle) {
        super(code, bundle);
    }
}
