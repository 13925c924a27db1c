/*
 * Turns an error code into the text shown to the user, reading each message from the app's string
 * resources through the given Context. One switch holds both the SDK's named error constants and
 * bare numeric codes, so both kinds of code share one value space.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown for an error code of the cloud, of a device (SDK) call or of the app's own device
 * operations.
 */
public class ErrorMessages {
    /**
     * The Context must be non-null, since every branch reads a resource from it. Codes are
     * compared only by value, so equal codes from different layers get the same text.
     */
    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case INetSDK.ERR_NO_DEVICE:
                return context.getString(R.string.error_device_unreachable);
            case INetSDK.ERR_INVALID_HANDLE:
                return context.getString(R.string.error_not_logged_in);
            case INetSDK.ERR_NOT_SUPPORTED:
                return context.getString(R.string.error_not_supported);
            case INetSDK.ERR_PASSWORD:
                return context.getString(R.string.error_wrong_password);
            case INetSDK.ERR_USER:
                return context.getString(R.string.error_unknown_user);
            case INetSDK.ERR_LOCKED:
                return context.getString(R.string.error_locked);
            case INetSDK.ERR_NOT_INITIALISED:
                return context.getString(R.string.error_not_initialised);
            // The bare numbers sit in the same switch as the INetSDK constants, so Java needs all
            // case values to be distinct compile-time constants. A new case equal to an existing
            // one will not compile.
            case 20003:
                return context.getString(R.string.error_query_failed);
            case 20004:
                return context.getString(R.string.error_operation_failed);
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
            // Any code not listed, including 0 or a negative one, lands here. The code is passed
            // as a format argument, so 12345 shows inside the common_error_code text instead of
            // being dropped.
            default:
                return context.getString(R.string.common_error_code, code);
        }
    }
}
