/*
 * Adds the LogicModule group's two provider routes to the path table passed in, both resolving to
 * classes under com.cloud.provider. Map.put keeps only the last value for a key, so an existing
 * entry with the same key is replaced.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cloud.provider.AccountCustomProvider;
import com.cloud.provider.DeviceCacheProvider;

import java.util.Map;

public class ARouter$$Group$$LogicModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/LogicModule/provider/AccountCustomProvider", RouteMeta.build(RouteType.PROVIDER, AccountCustomProvider.class, "/logicmodule/provider/accountcustomprovider", "logicmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/LogicModule/provider/DeviceCacheProvider", RouteMeta.build(RouteType.PROVIDER, DeviceCacheProvider.class, "/logicmodule/provider/devicecacheprovider", "logicmodule", null, -1, Integer.MIN_VALUE));
  }
}
