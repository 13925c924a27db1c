package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown for an error code of a device (SDK) call or of the app's own device operations, or of the cloud.
 */
public class ErrorMessages {
    public static String getErrorMessage(int code, Context context) {
        int res;
        switch (code) {
            case INetSDK.ERR_NO_DEVICE:
                res = R.string.error_device_unreachable;
                break;
            case INetSDK.ERR_INVALID_HANDLE:
                res = R.string.error_not_logged_in;
                break;
            case INetSDK.ERR_NOT_SUPPORTED:
                res = R.string.error_not_supported;
                break;
            case INetSDK.ERR_PASSWORD:
                res = R.string.error_wrong_password;
                break;
            case INetSDK.ERR_USER:
                res = R.string.error_unknown_user;
                break;
            case INetSDK.ERR_LOCKED:
                res = R.string.error_locked;
                break;
            case INetSDK.ERR_NOT_INITIALISED:
                res = R.string.error_not_initialised;
                break;
            case 20003:
                res = R.string.error_query_failed;
                break;
            case 20004:
                res = R.string.error_operation_failed;
                break;
            case 2026:
                res = R.string.error_valid_code_too_often;
                break;
            case 23002:
                res = R.string.error_account_exists;
                break;
            case 23003:
                res = R.string.error_email_bound;
                break;
            case 23004:
                res = R.string.error_account_not_found;
                break;
            case 23005:
                res = R.string.error_password_wrong;
                break;
            case 23020:
                res = R.string.error_valid_code_wrong;
                break;
            case 23021:
                res = R.string.error_valid_code_expired;
                break;
            case 23022:
                res = R.string.error_valid_code_locked;
                break;
            case 40004:
                res = R.string.user_login_token_invalid;
                break;
            default:
                return context.getString(R.string.error_code, code);
        }
        return context.getString(res);
    }
}
