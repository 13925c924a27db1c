/*
 * Declares a BaseProvider that exposes a host fragment and four further Fragment accessors, plus a
 * check of whether a given fragment is hosted.
 */
package com.mm.android.ui.home;

import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface FragmentHost extends BaseProvider {
   Fragment getHostFragment();

   boolean isHosting(Fragment fragment);

   Fragment getPrimaryFragment();

   Fragment getSecondaryFragment();

   Fragment getOverlayFragment();

   Fragment getFallbackFragment();
}
