/*
 * Declares the factory for the main frame's pages: one method per function returning its Fragment,
 * some taking a Bundle of arguments, plus the menu-lock flag.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The main module: the page of each function of the main frame, and the menu lock.
 */
public interface IDMSSMain extends IProvider {
    Fragment createPreviewFragment(Bundle bundle);

    /**
     * MainProvider stores playMode in the arguments under play_mode.
     */
    Fragment createPlaybackFragment(Bundle bundle, int playMode);

    Fragment createPreviewNavFragment(Bundle bundle);

    Fragment createCloudFragment();

    Fragment createAlarmBoxFragment();

    Fragment createDeviceManagerFragment();

    Fragment createMessageFragment();

    Fragment createDoorFragment(Bundle bundle);

    Fragment createSettingsFragment();

    Fragment createCloudPlaybackFragment(Bundle bundle);

    /**
     * MainProvider passes the path in the arguments under string_param.
     */
    Fragment createFilePlayFragment(String path);

    Fragment createLocalFileFragment();

    Fragment createFavoriteFragment();

    boolean isMenuLocked();
}
