package com.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The cloud logic's account provider, found by its path.
 */
public class AccountCustomProvider implements IProvider {

    @Override
    public void init(Context context) {
    }
}
