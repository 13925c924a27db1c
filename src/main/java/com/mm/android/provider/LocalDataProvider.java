/*
 * Supplies the tablet's favourite-group page to callers that find it through the IDMSSLocalData
 * interface; init has nothing to prepare.
 */
package com.mm.android.provider;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mm.android.pad.favorite.FavoriteGroupFragment_pad;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

/**
 * The pages of the data kept on this tablet.
 */
public class LocalDataProvider implements IDMSSLocalData {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getFavoriteGroupFragment() {
        // A new fragment on each call.
        return new FavoriteGroupFragment_pad();
    }
}
