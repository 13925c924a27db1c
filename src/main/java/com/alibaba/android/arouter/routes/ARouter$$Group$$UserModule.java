/*
 * Fills the path table with the UserModule group's eight activity routes and one provider route.
 * Each key is a mixed-case path whose first segment is the group name, and the RouteMeta keeps the
 * lowercased form of both. The entries are independent puts, so their order would matter only if
 * two keys were equal, and then the later put would win.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.usermodule.UserLoginContainActivity_pad;
import com.mm.android.usermodule.account.AccountCancellationActivity;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.account.AccountPasswordActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.fingerPrint.LoginFingerprintActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.AccountProvider;

import java.util.Map;

public class ARouter$$Group$$UserModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/UserModule/activity/AccountCancellationActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancellationActivity.class, "/usermodule/activity/accountcancellationactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/AccountInfoExportActivity", RouteMeta.build(RouteType.ACTIVITY, AccountInfoExportActivity.class, "/usermodule/activity/accountinfoexportactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    // The path names AccountSafetyActivity, but the class the route starts is
    // AccountPasswordActivity; callers navigating to this path open that class.
    atlas.put("/UserModule/activity/AccountSafetyActivity", RouteMeta.build(RouteType.ACTIVITY, AccountPasswordActivity.class, "/usermodule/activity/accountsafetyactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/LoginFingerprintActivity", RouteMeta.build(RouteType.ACTIVITY, LoginFingerprintActivity.class, "/usermodule/activity/loginfingerprintactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/UserChangeActivity", RouteMeta.build(RouteType.ACTIVITY, UserChangeActivity.class, "/usermodule/activity/userchangeactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    // Likewise, UserInfoActivity appears only in the path; the class started is
    // AccountInfoActivity.
    atlas.put("/UserModule/activity/UserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, AccountInfoActivity.class, "/usermodule/activity/userinfoactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/UserLoginActivity", RouteMeta.build(RouteType.ACTIVITY, UserLoginActivity.class, "/usermodule/activity/userloginactivity", "usermodule", null, -1, Integer.MIN_VALUE));
    // This route carries the _pad suffix in both its key and its class. Its meta path lowercases
    // the rest but keeps the underscore, giving userlogincontainactivity_pad.
    atlas.put("/UserModule/activity/UserLoginContainActivity_pad", RouteMeta.build(RouteType.ACTIVITY, UserLoginContainActivity_pad.class, "/usermodule/activity/userlogincontainactivity_pad", "usermodule", null, -1, Integer.MIN_VALUE));
    // The group's single provider; its meta group is the lowercase usermodule, as for every other
    // entry here.
    atlas.put("/UserModule/provider/AccountProvider", RouteMeta.build(RouteType.PROVIDER, AccountProvider.class, "/usermodule/provider/accountprovider", "usermodule", null, -1, Integer.MIN_VALUE));
  }
}
