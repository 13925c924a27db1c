/*
 * Maps group deviceaddmodule to the class that loads its single provider route; the lowercase name
 * matches that route's first path segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$deviceaddmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("deviceaddmodule", ARouter$$Group$$deviceaddmodule.class);
  }
}
