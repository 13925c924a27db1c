package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown to the user for an error code.
 */
public class ErrorMessages {
    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case 23020:
                return context.getString(R.string.error_valid_code_wrong);
            case 23021:
                return context.getString(R.string.error_valid_code_expired);
            default:
                return context.getString(R.string.common_error_code, code);
        }
    }
}
