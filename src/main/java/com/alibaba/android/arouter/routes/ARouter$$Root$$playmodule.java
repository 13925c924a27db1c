/*
 * Maps group DMSSPlayModule to the class that loads its five routes; the name matches each path's
 * first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$playmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DMSSPlayModule", ARouter$$Group$$DMSSPlayModule.class);
  }
}
