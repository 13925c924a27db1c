/*
 * Registers the two provider routes of the commonModule group, app and user, in the map that
 * ARouter passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.direct.cloud.provider.AppProvider;
import com.mm.android.direct.cloud.provider.UserProvider;

import java.util.Map;

/**
 * Routes for the "commonModule" group: the providers that ARouter$$Providers$$main keys by interface.
 */
public class ARouter$$Group$$commonModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map lookups are case-sensitive, so callers must use this key exactly as written, with
    // "APPProvider" in capitals rather than the class's spelling.
    atlas.put("/commonModule/provider/APPProvider", RouteMeta.build(RouteType.PROVIDER, AppProvider.class, "/commonmodule/provider/appprovider", "commonmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/commonModule/provider/UserProvider", RouteMeta.build(RouteType.PROVIDER, UserProvider.class, "/commonmodule/provider/userprovider", "commonmodule", null, -1, Integer.MIN_VALUE));
  }
}
