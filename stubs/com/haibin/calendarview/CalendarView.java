package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the month calendar of the com.haibin:calendarview library (no registry serves it).
 * It shows one month as a grid of days under a "year-month" header whose arrows move a month back
 * or on (reporting a change of year and of month), marks the selected day and the days of the
 * scheme map, and reports a tapped day or a day moved to to the select listener. Only the members
 * this app calls.
 */
public class CalendarView extends LinearLayout {

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final TextView header;
    private final LinearLayout weeks;
    private int year;
    private int month;
    private Calendar selected;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private Map<String, Calendar> schemes = new HashMap<String, Calendar>();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.addView(arrow("<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header = cell("");
        top.addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        top.addView(arrow(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        a();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    /** Moves to the current month and selects today. */
    public void a() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        scrollToCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Moves to the day's month and selects the day, reporting it as a selection that is not a click. */
    public void scrollToCalendar(int year, int month, int day) {
        selected = new Calendar(year, month, day);
        showMonth(year, month);
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, false);
        }
    }

    private void showMonth(int newYear, int newMonth) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(newYear, newMonth - 1, 1);
        boolean yearChanged = year != 0 && year != first.get(java.util.Calendar.YEAR);
        boolean monthChanged = year != 0 && (yearChanged || month != first.get(java.util.Calendar.MONTH) + 1);
        year = first.get(java.util.Calendar.YEAR);
        month = first.get(java.util.Calendar.MONTH) + 1;
        header.setText(String.format(Locale.US, "%04d-%02d", year, month));
        weeks.removeAllViews();
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            TextView cell = cell(i < blanks ? "" : String.valueOf(i - blanks + 1));
            if (i >= blanks) {
                final int day = i - blanks + 1;
                boolean isSelected = selected != null && selected.getYear() == year && selected.getMonth() == month
                        && selected.getDay() == day;
                cell.setSelected(isSelected);
                boolean isScheme = schemes != null && schemes.containsKey(new Calendar(year, month, day).toString());
                cell.setBackgroundColor(isSelected ? Color.rgb(0x15, 0x65, 0xC0) : isScheme ? Color.rgb(0x4C, 0xAF, 0x50) : Color.TRANSPARENT);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected = new Calendar(year, month, day);
                        showMonth(year, month);
                        if (calendarSelectListener != null) {
                            calendarSelectListener.onCalendarSelect(selected, true);
                        }
                    }
                });
            }
            week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private TextView arrow(String text, final int step) {
        TextView arrow = cell(text);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(year, month + step);
            }
        });
        return arrow;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 8, 0, 8);
        return cell;
    }

    // --- the record day picker: month changes and the marked (scheme) days ---

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()) instead of the earlier ones. */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        schemes = schemeDate;
        showMonth(year, month);
    }
}
