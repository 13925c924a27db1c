/*
 * Indexes the two device providers by the fully qualified name of the interface each one
 * implements, so a provider can be looked up by interface rather than by path. The path and group
 * in each RouteMeta stay in mixed case, for example
 * /DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider. That is exactly the key under which the
 * DMSSDeviceModule group stores the same class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.devicemodule.devicebase.provider.DeviceFunProvider;
import com.mm.android.devicemodule.devicemanager_pad.DeviceCompatibleProvider;

import java.util.Map;

public class ARouter$$Providers$$deviceModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible", RouteMeta.build(RouteType.PROVIDER, DeviceCompatibleProvider.class, "/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider", "DMSSDeviceModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun", RouteMeta.build(RouteType.PROVIDER, DeviceFunProvider.class, "/DMSSDeviceModule/provider/DMSSDeviceFunProvider", "DMSSDeviceModule", null, -1, Integer.MIN_VALUE));
  }
}
