/*
 * Indexes MessageProvider under the IMessage interface name. Its path and group stay in mixed
 * case, /MessageModule/provider/MessageProvider, matching the key the MessageModule group uses,
 * while that group's own meta stores the lowercased path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.messagemodule.provider.MessageProvider;

import java.util.Map;

public class ARouter$$Providers$$messagemodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.message.IMessage", RouteMeta.build(RouteType.PROVIDER, MessageProvider.class, "/MessageModule/provider/MessageProvider", "MessageModule", null, -1, Integer.MIN_VALUE));
  }
}
