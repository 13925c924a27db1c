package com.mm.android.direct.commonmodule.utility;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;

/**
 * Copies of alarm output settings, so that an edited set leaves the confirmed one as it was.
 */
public class AlarmControlCopier {
    public static ALARM_CONTROL copy(ALARM_CONTROL control) {
        ALARM_CONTROL copy = new ALARM_CONTROL();
        copy.index = control.index;
        copy.state = control.state;
        return copy;
    }

    public static TRIGGER_MODE_CONTROL copy(TRIGGER_MODE_CONTROL control) {
        TRIGGER_MODE_CONTROL copy = new TRIGGER_MODE_CONTROL();
        copy.index = control.index;
        copy.mode = control.mode;
        return copy;
    }
}
