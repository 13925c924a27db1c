/*
 * Page arguments set the channel and first day, and loading that day's month starts at once. Each
 * month query runs on a fresh worker thread and its days reach the view through a main-looper
 * handler. The picked day is held apart from the loaded month, so paging months does not change
 * it.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.haibin.calendarview.Calendar;
import com.mm.android.base.devicemain.contract.RecordCalendarContract;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the day picked for the cloud recordings of one device channel (arguments "deviceSN",
 * "ChannelID" and the day shown first, "time" in ms) and asks the cloud, per month, which days
 * hold recordings.
 */
public class RecordCalendarPresenter<V extends RecordCalendarContract.View> implements IBasePresenter {
    private final V view;
    /**
     * Bound to the main looper so that showSchemeDates runs on the UI thread even though the cloud
     * is asked on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceSn;
    private int channel;
    /**
     * Starts as the current time and is overwritten in initArguments; setSelectedCalendar swaps in
     * the caller's object rather than copying its fields.
     */
    private java.util.Calendar selected = java.util.Calendar.getInstance();

    public RecordCalendarPresenter(V view) {
        this.view = view;
    }

    public void initArguments(Bundle bundle) {
        deviceSn = bundle.getString("deviceSN");
        channel = bundle.getInt("ChannelID");
        // Without a "time" argument the calendar opens on the current day.
        selected.setTimeInMillis(bundle.getLong("time", System.currentTimeMillis()));
        // Calendar.MONTH counts from 0, so the +1 turns it into the 1-12 month loadMonth expects:
        // MONTH 2 loads month 3.
        loadMonth(selected.get(java.util.Calendar.YEAR), selected.get(java.util.Calendar.MONTH) + 1);
    }

    /** Marks the days of the month (1-12) that hold recordings, once the cloud has answered. */
    public void loadMonth(final int year, final int month) {
        // Each call starts its own thread and posts its own result, so nothing here waits on or
        // cancels an earlier month's query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Calendar> schemes = new HashMap<String, Calendar>();
                try {
                    // The reply is read as a JSON object whose "days" array holds the day numbers
                    // of the month that have recordings.
                    JSONObject response = new JSONObject(LCSDK_RestApi.getInstance().queryRecordDays(deviceSn, channel, year, month));
                    JSONArray days = response.optJSONArray("days");
                    // A reply without "days" leaves the map empty, so the view is shown a month
                    // with no marked days.
                    for (int i = 0; days != null && i < days.length(); i++) {
                        Calendar day = new Calendar(year, month, days.getInt(i));
                        // Keyed by the calendar library's own string form of the day, the key the
                        // month view looks its marks up by.
                        schemes.put(day.toString(), day);
                    }
                } catch (JSONException e) {
                    // A parse failure drops any days read before it, so the view never gets a
                    // partly filled month.
                    schemes.clear();
                }
                // Posted back to the main thread because the view is UI code.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showSchemeDates(schemes);
                    }
                });
            }
        }).start();
    }

    public void setSelectedCalendar(java.util.Calendar calendar) {
        selected = calendar;
    }

    public java.util.Calendar getSelectedCalendar() {
        return selected;
    }

    public String getDateText() {
        // Locale.US keeps the digits ASCII whatever the device language is; month and day are
        // zero-padded to two digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selected.getTime());
    }
}
