/*
 * Loads the MainModule group into the router's path table: five activity routes and three provider
 * routes, each keyed by its mixed-case path and described by a RouteMeta with a lowercased path
 * and group. The three provider paths are the same strings that the provider index points at for
 * IDMSSCompatible, IDMSSLocalData and IDMSSMain. A provider fetched by interface and one fetched
 * by path therefore resolve to the same class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.provider.MainProvider;
import com.mm.android.provider.LocalDataProvider;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.pad.MainCompatibleProvider;
import com.mm.android.pad.p_main.CCTVMainActivity;

import java.util.Map;

public class ARouter$$Group$$MainModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/MainModule/activity/ FagActivity", RouteMeta.build(RouteType.ACTIVITY, FaqActvivity.class, "/mainmodule/activity/ fagactivity", "mainmodule", null, -1, Integer.MIN_VALUE));
    // The imported CCTVMainActivity is the com.mm.android.pad class. The next entry names a
    // different class with the same simple name by its full package, so the two routes open
    // distinct activities.
    atlas.put("/MainModule/activity/ MainActivity", RouteMeta.build(RouteType.ACTIVITY, CCTVMainActivity.class, "/mainmodule/activity/ mainactivity", "mainmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MainModule/activity/CCTVMainActivityPath", RouteMeta.build(RouteType.ACTIVITY, com.mm.android.direct.gdmssphone.CCTVMainActivity.class, "/mainmodule/activity/cctvmainactivitypath", "mainmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MainModule/activity/DoorPushEventsTabActivityPath", RouteMeta.build(RouteType.ACTIVITY, DoorPushEventsTabActivity.class, "/mainmodule/activity/doorpusheventstabactivitypath", "mainmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MainModule/activity/PushEventsTabActivity", RouteMeta.build(RouteType.ACTIVITY, PushEventsTabActivity.class, "/mainmodule/activity/pusheventstabactivity", "mainmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MainModule/provider/DMSSCompatibleProvider", RouteMeta.build(RouteType.PROVIDER, MainCompatibleProvider.class, "/mainmodule/provider/dmsscompatibleprovider", "mainmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MainModule/provider/DMSSLocalDataProvider", RouteMeta.build(RouteType.PROVIDER, LocalDataProvider.class, "/mainmodule/provider/dmsslocaldataprovider", "mainmodule", null, -1, Integer.MIN_VALUE));
    // The last of three provider entries; all use the lowercase group mainmodule in their meta,
    // while their keys keep MainModule.
    atlas.put("/MainModule/provider/DMSSMainProvider", RouteMeta.build(RouteType.PROVIDER, MainProvider.class, "/mainmodule/provider/dmssmainprovider", "mainmodule", null, -1, Integer.MIN_VALUE));
  }
}
