package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text that tells the user of an error code that a request came back with.
 */
public class ErrorMessages {

    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case 2025:
                return context.getString(R.string.error_valid_code_wrong);
            case 40004:
                return context.getString(R.string.user_login_token_invalid);
            default:
                return context.getString(R.string.error_request_failed, code);
        }
    }
}
