package com.mm.android.unifiedapimodule.commonApi;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The pages of the data kept on this tablet (the favourite groups).
 */
public interface IDMSSLocalData extends IProvider {
    Fragment getFavoriteGroupFragment();
}
