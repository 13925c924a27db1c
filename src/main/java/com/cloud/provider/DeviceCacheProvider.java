package com.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The cloud logic's device cache provider, found by its path.
 */
public class DeviceCacheProvider implements IProvider {

    @Override
    public void init(Context context) {
    }
}
