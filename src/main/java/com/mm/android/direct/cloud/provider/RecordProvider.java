/*
 * Implements the recording interface with an empty init; nothing is set up here.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.unifiedapimodule.record.IRecord;

/**
 * The cloud's recording provider.
 */
public class RecordProvider implements IRecord {

    @Override
    public void init(Context context) {
    }
}
