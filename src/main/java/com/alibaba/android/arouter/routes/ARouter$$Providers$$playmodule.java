/*
 * Indexes PlayCompatibleProvider under the IDMSSPlayCompatible interface name. It records the
 * mixed-case path /DMSSPlayModule/provider/DMSSPlayCompatibleProvider, the same string the
 * DMSSPlayModule group uses as its key for that class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.playpad.PlayCompatibleProvider;

import java.util.Map;

public class ARouter$$Providers$$playmodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible", RouteMeta.build(RouteType.PROVIDER, PlayCompatibleProvider.class, "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider", "DMSSPlayModule", null, -1, Integer.MIN_VALUE));
  }
}
