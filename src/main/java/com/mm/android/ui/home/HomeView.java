/*
 * Declares a broad BaseProvider for the home screen: activity setup and teardown hooks, an ORMLite
 * database helper, notifications, toasts, stored key-value pairs, and session values such as
 * token, user name, language and server address. Only deleteFile declares a checked exception.
 */
package com.mm.android.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

public interface HomeView extends BaseProvider {
   int compareAppVersion(AppVersionInfo versionInfo);

   /**
    * Returns an ORMLite OrmLiteSqliteOpenHelper for the given Context, so database access goes
    * through the helper this provider supplies.
    */
   OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

   String formatTitle(Activity activity, int resId, boolean flag);

   String translate(String text);

   void initActivity(Activity activity);

   void initActivityWithState(Activity activity, Bundle savedState);

   void restoreState(Bundle state);

   void setMessageHandler(Handler handler);

   void showNotification(String title, int id, String content, int type, String extra, String tag);

   /**
    * Has the same String key and value signature as putPreference.
    */
   void saveValue(String key, String value);

   boolean isFragmentShown(Fragment fragment);

   Context getContext();

   String getAppName(Context context);

   void finishActivity(Activity activity);

   void resumeActivity(Activity activity, Bundle extras);

   void showToast(String message);

   void putPreference(String key, String value);

   int getCurrentTab();

   String getToken();

   void openPage(Activity activity, Bundle extras);

   void showError(String message);

   String getUserName();

   /**
    * Declares a plain Exception, so each caller must catch or rethrow it.
    */
   void deleteFile(String path) throws Exception;

   String getServerAddress();

   void setServerAddress(String address);

   String getLanguage();

   boolean isLoggedIn();

   String getDeviceId();

   String getAppVersion();

   String getChannel();

   void refresh();

   Fragment getCurrentFragment();
}
