package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspadLite.R;

/**
 * The text shown for an error code of a device (SDK) call or of the app's own device operations.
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
            default:
                return context.getString(R.string.common_error_code, code);
        }
        return context.getString(res);
    }
}
