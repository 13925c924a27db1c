package com.mm.android.pad.devicemanager.adddeivce.smartconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down the seconds of the wireless configuration (60), showing the seconds left, and tells
 * its listener when the time is up.
 */
public class CircleCountDownView extends TextView implements Runnable {
    private static final int SECONDS = 60;

    public interface CountDownListener {
        void onCountDownFinished();

        void onCountDownCanceled();
    }

    private CountDownListener listener;
    private int left;

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Starts the count from the full time; a count already running starts over. */
    public void start() {
        removeCallbacks(this);
        left = SECONDS;
        setText(String.valueOf(left));
        postDelayed(this, 1000);
    }

    @Override
    public void run() {
        left--;
        setText(String.valueOf(left));
        if (left > 0) {
            postDelayed(this, 1000);
        } else if (listener != null) {
            listener.onCountDownFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
