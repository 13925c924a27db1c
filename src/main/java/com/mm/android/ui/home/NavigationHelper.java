/*
 * Declares a BaseProvider for moving between screens: starting activities with request codes,
 * extras or tags, showing fragments with id lists and tags, building URLs, and saving, pushing and
 * popping Bundle state. Path accessors and clearStack sit alongside these.
 */
package com.mm.android.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.base.BaseProvider;

import java.util.List;

public interface NavigationHelper extends BaseProvider {
   String getTitle();

   void startActivity(Activity activity);

   void startActivityForResult(Activity activity, int requestCode);

   void startActivityWithExtras(Activity activity, Bundle extras);

   void startFragmentWithIds(Activity activity, List<Integer> ids, String tag, Fragment fragment);

   void startActivityWithTag(Activity activity, String tag, int requestCode);

   void saveState(Bundle state);

   /**
    * Takes a two-level byte array alongside the Bundle.
    */
   void saveStateWithBlobs(Bundle state, byte[][] blobs);

   String buildIntentUrl(Context context, int type, String value);

   void showFragment(Fragment fragment);

   void showFragmentWithIds(Fragment fragment, List<Integer> ids, String tag);

   void showFragmentInActivity(FragmentActivity activity, String tag, int requestCode);

   String buildUrl(String path);

   /**
    * Returns a String array built from one String input; the boolean argument's effect is fixed by
    * the implementation.
    */
   String[] splitValues(String value, boolean flag);

   boolean isNavigating();

   void finishWithResult(Activity activity, int resultCode);

   void restoreExtras(Bundle extras);

   void removeTag(String tag);

   String getCurrentPath();

   void pushState(Bundle state);

   void navigateTo(String path);

   String getPreviousPath();

   void popState(Bundle state);

   /**
    * Returns the depth as a String, not an int, so a caller must parse it before any numeric use.
    */
   String getStackDepth();

   void clearStack();
}
