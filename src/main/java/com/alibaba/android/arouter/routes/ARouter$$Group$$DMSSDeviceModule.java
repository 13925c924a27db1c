/*
 * Registers the two provider routes of the DMSSDeviceModule group in the router's path table,
 * keyed by mixed-case path. The RouteMeta for each keeps a lowercased copy of the path and the
 * group name, so a key and its meta's own path differ only in case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemodule.devicebase.provider.DeviceFunProvider;
import com.mm.android.devicemodule.devicemanager_pad.DeviceCompatibleProvider;

import java.util.Map;

public class ARouter$$Group$$DMSSDeviceModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider", RouteMeta.build(RouteType.PROVIDER, DeviceCompatibleProvider.class, "/dmssdevicemodule/provider/dmssdevicecompatibleprovider", "dmssdevicemodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DMSSDeviceModule/provider/DMSSDeviceFunProvider", RouteMeta.build(RouteType.PROVIDER, DeviceFunProvider.class, "/dmssdevicemodule/provider/dmssdevicefunprovider", "dmssdevicemodule", null, -1, Integer.MIN_VALUE));
  }
}
