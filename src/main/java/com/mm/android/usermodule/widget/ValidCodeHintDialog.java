package com.mm.android.usermodule.widget;

import android.app.Activity;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Tells why no new code can be sent yet and where to look for the last one.
 */
public class ValidCodeHintDialog {
    /** key: "GetValidCodeToPhone" or "GetValidCodeToEmail". */
    public static void show(Activity activity, String key) {
        new CommonAlertDialog.Builder(activity)
                .setMessage("GetValidCodeToPhone".equals(key) ? R.string.user_valid_code_hint_phone : R.string.user_valid_code_hint_email)
                .setPositiveButton(R.string.mobile_common_confirm, null)
                .show();
    }
}
