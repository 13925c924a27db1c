/*
 * Declares a BaseProvider that builds Fragments for records from a Bundle, a Bundle plus index, a
 * RecordInfo or a tag, and checks whether a given Fragment is a shown record.
 */
package com.mm.android.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface RecordFragmentProvider extends BaseProvider {
   Fragment createRecordFragment(Bundle args);

   Fragment createRecordFragmentWithIndex(Bundle args, int index);

   boolean isRecordShown(Fragment fragment);

   Fragment createRecordFragmentFor(RecordInfo recordInfo);

   Fragment createRecordFragmentByTag(String tag);

   /**
    * Each of these four getters takes a Bundle of arguments and returns a Fragment.
    */
   Fragment getPlaybackFragment(Bundle args);

   Fragment getSearchResultFragment(Bundle args);

   Fragment getCalendarFragment(Bundle args);

   Fragment getTimelineFragment(Bundle args);
}
