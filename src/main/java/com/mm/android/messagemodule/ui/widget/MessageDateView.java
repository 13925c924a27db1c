/*
 * Builds a row of eight equal-width children: a month label at index 0 and seven day cells at 1 to
 * 7, each cell matched to a midnight Date in dates. refreshDates must run before a day is tapped,
 * since it fills dates and the cell texts; select then marks one cell and writes that date's year
 * and month into the label. The selected position is kept across refreshes, starting at 6, the
 * last cell.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A strip of the last seven days, today last, with an optional month label before them. A tap on a
 * day selects it and tells the listener.
 */
public class MessageDateView extends LinearLayout {

    public interface OnDayChangeListener {
        void onDayChange(int position, Date date);
    }

    private static final int DAYS = 7;
    private final List<Date> dates = new ArrayList<Date>();
    private final TextView monthView;
    private OnDayChangeListener listener;
    /**
     * Position in dates, 0 to 6; it starts at the last cell, which refreshDates fills with today.
     */
    private int selected = DAYS - 1;

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        addView(monthView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        for (int i = 0; i < DAYS; i++) {
            final int position = i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setBackgroundResource(R.drawable.message_module_date_bg);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onDayChange(position, dates.get(position));
                    }
                }
            });
            addView(day, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.listener = listener;
    }

    public void setNeedMouthView(boolean need) {
        monthView.setVisibility(need ? VISIBLE : GONE);
    }

    /** Lays out the seven days ending today and returns the position of the selected day. */
    public int refreshDates() {
        dates.clear();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Moves back six days from today's midnight: if today is the 10th, the cells cover the 4th
        // through the 10th.
        c.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\nd", Locale.getDefault());
        for (int i = 0; i < DAYS; i++) {
            dates.add(c.getTime());
            ((TextView) getChildAt(i + 1)).setText(dayFormat.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Applies the previous selection to the new dates, so the same position stays chosen when
        // the day rolls over.
        select(selected);
        return selected;
    }

    public List<Date> getDateList() {
        return dates;
    }

    private void select(int position) {
        selected = position;
        // The label follows the chosen day, so picking a day in the previous month shows that
        // month.
        monthView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(dates.get(position)));
        for (int i = 0; i < DAYS; i++) {
            getChildAt(i + 1).setSelected(i == position);
        }
    }
}
