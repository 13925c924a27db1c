package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * Marker of the presenters that the MVP pages and activities hold. A page hands its presenter the
 * intent or the arguments it was opened with.
 */
public interface IBasePresenter {
    default void handleIntent(Intent intent) {
    }

    default void handleBundle(Bundle bundle) {
    }
}
