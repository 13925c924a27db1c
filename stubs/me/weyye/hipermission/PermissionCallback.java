package me.weyye.hipermission;

/**
 * STAND-IN for the HiPermission library (no registry serves it): the answers of a permission
 * request.
 */
public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
