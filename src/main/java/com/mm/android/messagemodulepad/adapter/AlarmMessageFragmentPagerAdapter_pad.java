/*
 * Supplies a pager with seven pages, each an AlarmMessageFragmentChild_pad built from the stored
 * device, channel, alarm type and name and from the day set by setSelectedDate. It also remembers
 * which page fragment the pager is currently showing.
 */
package com.mm.android.messagemodulepad.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.android.messagemodulepad.ui.AlarmMessageFragmentChild_pad;

import java.util.Calendar;
import java.util.Date;

public class AlarmMessageFragmentPagerAdapter_pad extends FragmentStatePagerAdapter {

    private Date selectedDate;
    private Fragment currentFragment;
    private String deviceSn;
    private String channelId;
    private String alarmType;
    private String deviceName;

    public AlarmMessageFragmentPagerAdapter_pad(FragmentManager fm, String deviceSn, String channelId, String alarmType, String deviceName) {
        super(fm);
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.alarmType = alarmType;
        this.deviceName = deviceName;
    }

    public void setSelectedDate(Date d) {
        // Keeps the chosen day with hour, minute and second set to zero, and a null date means
        // today. selectedDate is passed on unchanged by getItem, so it is null for pages created
        // before this is first called.
        Calendar c = Calendar.getInstance();
        if (d != null)
            c.setTime(d);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        selectedDate = c.getTime();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the fragment the pager is showing for getCurrentFragment. That value is null
        // until the pager first calls this.
        currentFragment = (Fragment) object;
    }

    @Override
    public Fragment getItem(int i) {
        // The page index is not used, so every page is built from the same arguments.
        return AlarmMessageFragmentChild_pad.newInstance(selectedDate, deviceSn, channelId, alarmType, deviceName);
    }

    @Override
    public int getCount() {
        return 7;
    }
}
