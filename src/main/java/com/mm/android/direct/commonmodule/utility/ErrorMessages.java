package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown to the user for an error code.
 */
public class ErrorMessages {
    public static String getErrorMessage(int code, Context context) {
        return context.getString(R.string.common_error_code, code);
    }
}
