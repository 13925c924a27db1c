package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

/**
 * A request or result of the message pages (delete, link camera, subscribe state). As a
 * {@link MessageNavigation}, its "message_3page_action" asks the main frame for a page.
 */
public class Action extends MessageNavigation {

    public Action(String code) {
        super(code);
    }

    public Action(String code, Bundle bundle) {
        super(code, bundle);
    }
}
