/*
 * Maps four group names to the classes that load their routes, one put each. MainModule,
 * apiModule, commonModule and playModule are the same groups named in the main provider index.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$main implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("MainModule", ARouter$$Group$$MainModule.class);
    routes.put("apiModule", ARouter$$Group$$apiModule.class);
    routes.put("commonModule", ARouter$$Group$$commonModule.class);
    routes.put("playModule", ARouter$$Group$$playModule.class);
  }
}
