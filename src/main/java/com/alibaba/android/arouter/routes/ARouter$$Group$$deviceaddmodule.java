/*
 * Registers one provider route, DeviceAddProvider, in the path table. The key's group segment is
 * already lowercase, so the key and the meta path differ only in the case of the provider name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.deviceaddbase.provider.DeviceAddProvider;

import java.util.Map;

public class ARouter$$Group$$deviceaddmodule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/deviceaddmodule/provider/DeviceAddProvider", RouteMeta.build(RouteType.PROVIDER, DeviceAddProvider.class, "/deviceaddmodule/provider/deviceaddprovider", "deviceaddmodule", null, -1, Integer.MIN_VALUE));
  }
}
