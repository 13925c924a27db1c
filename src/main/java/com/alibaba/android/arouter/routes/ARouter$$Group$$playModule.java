/*
 * Registers the single provider route of the playModule group, the decoder provider, in the map
 * that ARouter passes to loadInto; a second call just overwrites the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.direct.cloud.provider.DecodeProvider;

import java.util.Map;

/**
 * Routes for the "playModule" group: the providers that ARouter$$Providers$$main keys by interface.
 */
public class ARouter$$Group$$playModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/playModule/provider/DecodeProvider", RouteMeta.build(RouteType.PROVIDER, DecodeProvider.class, "/playmodule/provider/decodeprovider", "playmodule", null, -1, Integer.MIN_VALUE));
  }
}
