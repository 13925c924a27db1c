/*
 * Registers the five provider routes of the apiModule group in the map that ARouter passes to
 * loadInto. Each key is a route path, and each value is a RouteMeta naming the class to create for
 * it; nothing is built or started here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.direct.cloud.provider.ChannelCacheProvider;
import com.mm.android.direct.cloud.provider.CloudAccountCustomProvider;
import com.mm.android.direct.cloud.provider.DeviceProvider;
import com.mm.android.direct.cloud.provider.P2PProvider;
import com.mm.android.direct.cloud.provider.RecordProvider;

import java.util.Map;

/**
 * Routes for the "apiModule" group: the providers that ARouter$$Providers$$main keys by interface.
 */
public class ARouter$$Group$$apiModule implements IRouteGroup {
  /**
   * Only adds entries. Map.put overwrites a key already in the atlas, so a second call leaves the
   * same five routes.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every route here is built the same way: PROVIDER type, no parameter-type map (null),
    // priority -1 and the same extra value. Only the key, class and path change.
    atlas.put("/apiModule/provider/AccountCustomProvider", RouteMeta.build(RouteType.PROVIDER, CloudAccountCustomProvider.class, "/apimodule/provider/accountcustomprovider", "apimodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/apiModule/provider/ChannelCacheProvider", RouteMeta.build(RouteType.PROVIDER, ChannelCacheProvider.class, "/apimodule/provider/channelcacheprovider", "apimodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/apiModule/provider/DeviceProvider", RouteMeta.build(RouteType.PROVIDER, DeviceProvider.class, "/apimodule/provider/deviceprovider", "apimodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/apiModule/provider/P2PProvider", RouteMeta.build(RouteType.PROVIDER, P2PProvider.class, "/apimodule/provider/p2pprovider", "apimodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/apiModule/provider/RecordProvider", RouteMeta.build(RouteType.PROVIDER, RecordProvider.class, "/apimodule/provider/recordprovider", "apimodule", null, -1, Integer.MIN_VALUE));
  }
}
