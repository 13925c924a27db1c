/*
 * Declares settings accessors, mostly int and boolean. Only volume, the selected value, the
 * enabled flag and vibrate have setters here, and the enabled flag and vibrate have no getters.
 */
package com.mm.android.ui.home;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface SettingsStore extends BaseProvider {
   int getVolume();

   void setVolume(int volume);

   void setSelectedValue(String value);

   void setEnabledFlag(boolean enabled);

   int getBrightness();

   void setVibrate(boolean vibrate);

   int getStreamQuality();

   boolean isAudioOn();

   int getTimeout();

   boolean isNotificationOn();

   boolean isAutoPlay();

   boolean isDarkMode();

   int getRetryCount();

   String getSelectedValue();
}
