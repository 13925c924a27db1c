package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown for an error code of the cloud.
 */
public class ErrorMessages {
    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case 23020:
                return context.getString(R.string.error_valid_code_wrong);
            case 23021:
                return context.getString(R.string.error_valid_code_expired);
            default:
                return context.getString(R.string.error_unknown, code);
        }
    }
}
