package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the calendar library's month view (com.haibin:calendarview, which no registry
 * serves). It shows one month: a title with "<" and ">" to change the month and a grid of days.
 * Today is selected at first; a tapped day is selected and reported. Days of the scheme map are
 * marked. Only the members the app calls.
 */
public class CalendarView extends LinearLayout {
    public static final int SCHEME_COLOR = Color.rgb(0x4C, 0xAF, 0x50);
    public static final int SELECTED_COLOR = Color.rgb(0x21, 0x96, 0xF3);

    private final TextView title;
    private final GridLayout days;
    private final Calendar selected = today();
    private int year = selected.getYear();
    private int month = selected.getMonth();
    private Map<String, Calendar> schemes = new HashMap<String, Calendar>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        TextView previous = new TextView(context);
        previous.setText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView next = new TextView(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        days = new GridLayout(context);
        days.setColumnCount(7);
        addView(days);
        fill();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()) instead of the earlier ones. */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        schemes = schemeDate;
        fill();
    }

    /** Goes to the current month and selects today. */
    public void scrollToCurrent() {
        Calendar today = today();
        if (today.getYear() != year || today.getMonth() != month) {
            showMonth(today.getYear(), today.getMonth());
        }
        select(today.getDay(), false);
    }

    private void showMonth(int newYear, int newMonth) {
        year = newYear;
        month = newMonth;
        fill();
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    private void select(int day, boolean isClick) {
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(day);
        fill();
        if (selectListener != null) {
            Calendar calendar = new Calendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(day);
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void fill() {
        title.setText(String.format(Locale.US, "%04d-%02d", year, month));
        days.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        for (int i = java.util.Calendar.SUNDAY; i < first.get(java.util.Calendar.DAY_OF_WEEK); i++) {
            days.addView(new TextView(getContext()));
        }
        int count = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            final int d = day;
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(day));
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumWidth(40);
            if (selected.getYear() == year && selected.getMonth() == month && selected.getDay() == day) {
                cell.setBackgroundColor(SELECTED_COLOR);
            } else if (schemes != null && schemes.containsKey(String.format(Locale.US, "%04d%02d%02d", year, month, day))) {
                cell.setBackgroundColor(SCHEME_COLOR);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(d, true);
                }
            });
            days.addView(cell);
        }
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(now.get(java.util.Calendar.YEAR));
        calendar.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
