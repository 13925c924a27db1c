/*
 * Sets up the app's shared services once at start and records which activity was most recently
 * created or resumed. Application.onCreate runs before any activity, so the lifecycle callback
 * registered there sees every activity the process creates.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.db.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: loads the route tables, opens the local database, applies the OEM settings and
 * keeps track of the activity on top.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** True while the app is used without a cloud account. */
    public boolean isLocalMode;
    private Activity topActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run by the initialisations below can already reach getInstance.
        instance = this;
        ARouter.init(this);
        DBHelper.init(this);
        CommonUtils.initSnapshotDirectory(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // topActivity is set on create and on resume but not cleared on pause or stop, so it can
        // name an activity in the background. It becomes null only when that same activity is
        // destroyed, so callers of getTopActivity must allow for null.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Comparing first keeps a newer top activity when an older one is destroyed.
                if (activity == topActivity) {
                    topActivity = null;
                }
            }
        });
    }

    public Activity getTopActivity() {
        return topActivity;
    }
}
