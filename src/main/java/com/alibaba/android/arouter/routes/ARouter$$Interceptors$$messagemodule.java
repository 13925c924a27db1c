/*
 * Adds MessageInterceptor to the router's interceptor table under key 1, which the table treats as
 * its priority. Only the Class object is stored, not an instance.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.mm.android.messagemodule.interceptor.MessageInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$messagemodule implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, MessageInterceptor.class);
  }
}
