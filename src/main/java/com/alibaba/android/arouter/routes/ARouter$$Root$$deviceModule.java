/*
 * Maps group DMSSDeviceModule to the class that loads its routes; the name matches the first
 * segment of each path there.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$deviceModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DMSSDeviceModule", ARouter$$Group$$DMSSDeviceModule.class);
  }
}
