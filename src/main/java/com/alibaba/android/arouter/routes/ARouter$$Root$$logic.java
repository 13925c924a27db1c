/*
 * Maps group LogicModule to the class that loads its routes; the root class's own suffix, logic,
 * differs from the group name it registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$logic implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("LogicModule", ARouter$$Group$$LogicModule.class);
  }
}
