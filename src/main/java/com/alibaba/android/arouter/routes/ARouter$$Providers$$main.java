/*
 * Builds the provider index for the main module. Each key is the fully qualified interface name a
 * caller asks for, and each value names the implementing class together with its path and group.
 * The group names used here are commonModule, playModule, apiModule and MainModule. These are the
 * same groups the main route root maps to group classes, so every path recorded here falls in a
 * group that root registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.provider.LocalDataProvider;
import com.mm.android.provider.MainProvider;
import com.mm.android.direct.cloud.provider.AppProvider;
import com.mm.android.direct.cloud.provider.ChannelCacheProvider;
import com.mm.android.direct.cloud.provider.CloudAccountCustomProvider;
import com.mm.android.direct.cloud.provider.DecodeProvider;
import com.mm.android.direct.cloud.provider.DeviceProvider;
import com.mm.android.direct.cloud.provider.P2PProvider;
import com.mm.android.direct.cloud.provider.RecordProvider;
import com.mm.android.direct.cloud.provider.UserProvider;
import com.mm.android.pad.MainCompatibleProvider;

import java.util.Map;

public class ARouter$$Providers$$main implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group segment of a path is not tied to the class's package: AppProvider lives under
    // direct.cloud.provider but is filed under commonModule.
    providers.put("com.mm.android.unifiedapimodule.commonApi.IApp", RouteMeta.build(RouteType.PROVIDER, AppProvider.class, "/commonModule/provider/APPProvider", "commonModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IUser", RouteMeta.build(RouteType.PROVIDER, UserProvider.class, "/commonModule/provider/UserProvider", "commonModule", null, -1, Integer.MIN_VALUE));
    // DecodeProvider is filed in the playModule group, not the DMSSPlayModule group that the play
    // module's own routes use.
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDecode", RouteMeta.build(RouteType.PROVIDER, DecodeProvider.class, "/playModule/provider/DecodeProvider", "playModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.user.IAccountCustom", RouteMeta.build(RouteType.PROVIDER, CloudAccountCustomProvider.class, "/apiModule/provider/AccountCustomProvider", "apiModule", null, -1, Integer.MIN_VALUE));
    // This key and the next carry a type argument in angle brackets. Map keys compare as plain
    // strings, so a lookup finds these entries only with that exact text, generics included.
    providers.put("com.mm.android.unifiedapimodule.channel.IChannelCache<com.mm.android.mobilecommon.entity.UniChannelInfo>", RouteMeta.build(RouteType.PROVIDER, ChannelCacheProvider.class, "/apiModule/provider/ChannelCacheProvider", "apiModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.device.IDevice<com.mm.android.mobilecommon.entity.UniDeviceInfo>", RouteMeta.build(RouteType.PROVIDER, DeviceProvider.class, "/apiModule/provider/DeviceProvider", "apiModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IP2p", RouteMeta.build(RouteType.PROVIDER, P2PProvider.class, "/apiModule/provider/P2PProvider", "apiModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.record.IRecord", RouteMeta.build(RouteType.PROVIDER, RecordProvider.class, "/apiModule/provider/RecordProvider", "apiModule", null, -1, Integer.MIN_VALUE));
    // These last three reuse the paths that the MainModule group registers. A lookup by interface
    // here and a lookup by path there reach the same classes.
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible", RouteMeta.build(RouteType.PROVIDER, MainCompatibleProvider.class, "/MainModule/provider/DMSSCompatibleProvider", "MainModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData", RouteMeta.build(RouteType.PROVIDER, LocalDataProvider.class, "/MainModule/provider/DMSSLocalDataProvider", "MainModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDMSSMain", RouteMeta.build(RouteType.PROVIDER, MainProvider.class, "/MainModule/provider/DMSSMainProvider", "MainModule", null, -1, Integer.MIN_VALUE));
  }
}
