/*
 * Starts the add-device screen through an ARouter route, passing addWay along. For addWay 100 it
 * first makes sure the camera permission is held. Without it, a dialog explains the need using the
 * app name from manifest metadata, and the dialog's button starts the permission request. Either a
 * grant or a denial then leads to the same screen.
 */
package com.mm.android.deviceaddbase.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.modulebase.provider.IDeviceAddProvider;
import com.mm.android.direct.gdmsspadLite.R;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceAddProvider implements IDeviceAddProvider {

    /**
     * Nothing to set up; the provider keeps no state.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void startAddDevice(final Context context, final int addWay) {
        // Only this add way checks the camera permission; every other value goes straight to the
        // screen.
        if(addWay == 100){
            if(!HiPermission.checkPermission(context, Manifest.permission.CAMERA)){
                String appName = "";
                try {
                    // The app name comes from the manifest meta-data key app_name; if the package
                    // lookup fails, it stays an empty string.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    appName = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Fills the app name into the tip's format placeholder.
                String message = String.format(context.getString(R.string.permission_camera_tips), appName);
                new CommonAlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int button) {
                        HiPermission.create(context).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            // onClose and onFinish do nothing, so only onDeny and onGuarantee move
                            // on to the screen.
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                // Denial only shows a toast; the screen still opens with the same
                                // addWay.
                                Toast.makeText(context, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                            }
                        });
                    }
                }).show();
            }else{
                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
            }
        }else {
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
        }

    }
}
