package com.mm.android.modulebase.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The add-device module: starts adding a device in the given way.
 */
public interface IDeviceAddProvider extends IProvider {
    void startAddDevice(Context context, int addWay);
}
