package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The root of the user module: without it the "UserModule" group, and so the login routes, would
 * never be loaded.
 */
public class ARouter$$Root$$usermodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("UserModule", ARouter$$Group$$UserModule.class);
  }
}
