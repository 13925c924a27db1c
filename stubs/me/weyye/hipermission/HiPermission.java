package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * STAND-IN for the HiPermission library (no registry serves it): checks a permission against what
 * the system granted the app. It shows no dialog of its own; a permission not granted is denied.
 */
public class HiPermission {
    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            callback.onGuarantee(permission, 0);
        } else {
            callback.onDeny(permission, 0);
        }
        callback.onFinish();
    }
}
