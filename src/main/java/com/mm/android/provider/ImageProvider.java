package com.mm.android.provider;

import android.view.View;

import com.mm.android.mobilecommon.utils.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listeners for loading the thumbnails of a device's messages.
 */
public class ImageProvider {
    /** A listener that logs which device's thumbnail could not be loaded. */
    public SimpleImageLoadingListener createLoadingListener(String deviceKey, final String deviceId) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.log("ImageProvider", "thumbnail of " + deviceId + " not loaded: " + failReason.getType());
            }
        };
    }
}
