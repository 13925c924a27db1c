package com.mm.android.direct.cloud.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * Counts down on the "get code" link: while it runs the link shows the seconds left and is
 * disabled; at the end it offers to send a code again.
 */
public class ValidCodeCountDownTimer extends CountDownTimer {
    private final Context context;
    private final TextView view;

    public ValidCodeCountDownTimer(Context context, TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText(context.getString(R.string.cloud_valid_code_count_down, (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText(R.string.cloud_valid_code_send);
    }
}
