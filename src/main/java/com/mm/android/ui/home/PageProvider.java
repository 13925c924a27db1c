/*
 * Declares a BaseProvider that creates and returns Fragments and Class objects for paged screens.
 * Header, footer, content and sidebar each have both a getter and a create method taking a Bundle,
 * while tab, dialog, list, detail, settings, search and empty have only getters.
 */
package com.mm.android.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface PageProvider extends BaseProvider {
   Fragment createFragment(Bundle args);

   Fragment createFragmentWithIndex(Bundle args, int index);

   Fragment createFragmentByTag(String tag);

   /**
    * Returns a raw Class chosen by the boolean argument, so callers need an unchecked cast to use
    * it as a Fragment type.
    */
   Class getFragmentClass(boolean flag);

   void attachActivity(Activity activity);

   void attachActivityWithState(Activity activity, Bundle state);

   /**
    * Each of the three attach methods takes an Activity with a different extra argument, none at
    * all, a saved Bundle or a boolean.
    */
   void attachActivityFlag(Activity activity, boolean flag);

   boolean isEnabled();

   Fragment getHeaderFragment();

   void detachActivity(Activity activity);

   Fragment createHeaderFragment(Bundle args);

   Fragment getFooterFragment();

   Fragment createFooterFragment(Bundle args);

   Fragment getContentFragment();

   Fragment createContentFragment(Bundle args);

   Fragment getSidebarFragment();

   Fragment createSidebarFragment(Bundle args);

   Fragment getTabFragment();

   Fragment getDialogFragment();

   Fragment getListFragment();

   Fragment getDetailFragment();

   Fragment getSettingsFragment();

   Fragment getSearchFragment();

   Fragment getEmptyFragment();

   int getPageCount();

   Class getPageClass();

   Class getDialogClass();

   Class getListClass();

   boolean hasSidebar();

   Class getDetailClass();

   Fragment getDefaultFragment();
}
