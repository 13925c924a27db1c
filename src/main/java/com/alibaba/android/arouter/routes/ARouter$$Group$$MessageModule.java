/*
 * Registers the MessageModule group: one activity route for CommonMessageListActivity and one
 * provider route for MessageProvider. The provider's key here equals the path recorded for the
 * IMessage provider index, so a lookup by interface name and a lookup by path reach the same
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;

import java.util.Map;

public class ARouter$$Group$$MessageModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/MessageModule/activity/CommonMessageListActivity", RouteMeta.build(RouteType.ACTIVITY, CommonMessageListActivity.class, "/messagemodule/activity/commonmessagelistactivity", "messagemodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MessageModule/provider/MessageProvider", RouteMeta.build(RouteType.PROVIDER, MessageProvider.class, "/messagemodule/provider/messageprovider", "messagemodule", null, -1, Integer.MIN_VALUE));
  }
}
