package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown for an error code of the cloud.
 */
public class ErrorMessages {
    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case 2026:
                return context.getString(R.string.error_valid_code_too_often);
            case 23002:
                return context.getString(R.string.error_account_exists);
            case 23003:
                return context.getString(R.string.error_email_bound);
            case 23004:
                return context.getString(R.string.error_account_not_found);
            case 23005:
                return context.getString(R.string.error_password_wrong);
            case 23020:
                return context.getString(R.string.error_valid_code_wrong);
            case 23021:
                return context.getString(R.string.error_valid_code_expired);
            case 23022:
                return context.getString(R.string.error_valid_code_locked);
            case 40004:
                return context.getString(R.string.user_login_token_invalid);
            default:
                return context.getString(R.string.common_error_code, code);
        }
    }
}
