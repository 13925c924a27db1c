/*
 * A horizontal bar of four text views built in code: a range label, a current-time label, and
 * snapshot and stop buttons that call the presenter. Times are formatted from NET_TIME fields as
 * zero-padded "year-month-day hour:minute:second". setPlayState enables or disables both buttons
 * together, and the bar starts disabled. Both click listeners call presenter directly, so
 * setPresenter must come before the first tap.
 */
package com.mm.android.playpad.playback.image.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The picture playback's bottom bar: the time range and the picture's time, a snapshot of the
 * picture shown and stop.
 */
public class PBPicControlView extends LinearLayout {
    private final TextView range;
    private final TextView current;
    private final TextView snapshot;
    private final TextView stop;
    private PlaybackPicturePresenter presenter;

    public PBPicControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        range = new TextView(context);
        current = new TextView(context);
        snapshot = new TextView(context);
        stop = new TextView(context);
        snapshot.setText(R.string.play_snapshot);
        stop.setText(R.string.play_stop);
        // The order of this array sets the left-to-right order of the views.
        for (TextView view : new TextView[]{range, current, snapshot, stop}) {
            view.setPadding(16, 8, 16, 8);
            view.setTextColor(0xFFFFFFFF);
            addView(view);
        }
        snapshot.setBackgroundResource(R.drawable.play_button_bg);
        stop.setBackgroundResource(R.drawable.play_button_bg);
        snapshot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.snapshot();
            }
        });
        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closeWindow(false);
            }
        });
        // Starts disabled, so the buttons cannot be tapped before playing starts.
        setPlayState(false);
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    public void init(Activity activity, PopWindowFactory factory, View root) {
    }

    static String format(NET_TIME t) {
        // Locale.US keeps ASCII digits on any device locale. Each field is zero-padded, e.g. hour
        // 9 and minute 5 show as 09:05.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
    }

    public void setTimeRange(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> dates) {
        // Shows "start - end (n)", where n is the number of pairs in dates; dates must not be
        // null.
        range.setText(format(start) + " - " + format(end) + " (" + dates.size() + ")");
    }

    public void setCurrentTime(NET_TIME time) {
        current.setText(format(time));
    }

    public void setPlayState(boolean playing) {
        snapshot.setEnabled(playing);
        stop.setEnabled(playing);
    }

    /** A pushed event's pictures: no time range to show. */
    public void setPushMode() {
        // Only hides the range label; setTimeRange still updates its hidden text.
        range.setVisibility(GONE);
    }

    public void resetState(boolean clearRange, boolean playing) {
        // The current time is always cleared; the range is cleared only when asked.
        current.setText("");
        if (clearRange) {
            range.setText("");
        }
        setPlayState(playing);
    }
}
