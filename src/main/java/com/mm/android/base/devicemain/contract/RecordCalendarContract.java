package com.mm.android.base.devicemain.contract;

import com.haibin.calendarview.Calendar;

import java.util.Map;

/**
 * The day picker of the cloud recordings: the view marks the days that hold recordings.
 */
public interface RecordCalendarContract {
    interface View {
        void showSchemeDates(Map<String, Calendar> schemeDate);
    }
}
