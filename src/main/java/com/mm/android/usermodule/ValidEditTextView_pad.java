/*
 * Compound view that combines a verification-code input box with a tappable tip that requests a
 * new code and then counts down before it can be tapped again. Taps on the tip go to a pluggable
 * OnValidCodeClickListener, which defaults to a no-op so a tap before any listener is set does
 * nothing. startCountDown starts a roughly 60-second timer whose ticks disable the tip and show
 * the remaining seconds. setValidText stops the timer early and makes the tip usable again.
 */
package com.mm.android.usermodule;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class ValidEditTextView_pad extends RelativeLayout implements View.OnClickListener {

    public interface OnValidCodeClickListener {
        public void onValidCodeClick();
    }
    private ClearEditText inputView;
    private TextView validTipView;
    private OnValidCodeClickListener listener;
    private ValidCodeCountDownTimer countDownTimer;

    public ValidEditTextView_pad(Context context) {
        this(context, null);
    }

    public ValidEditTextView_pad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView_pad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this before initViews is required, because initViews looks up its child
        // views by id.
        LayoutInflater.from(context).inflate(R.layout.user_module_valid_code_view_pad, this);
        initViews();

        listener = new NoOpValidCodeListener();

        // 60500 ms with a 1000 ms step; onTick subtracts 650 ms, so the first label reads 59
        // seconds rather than 60.
        countDownTimer = new ValidCodeCountDownTimer(60500, 1000);
    }

    public void setValidCodeOnclickListener(OnValidCodeClickListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        countDownTimer.start();
    }

    private void initViews() {
        inputView = (ClearEditText) findViewById(R.id.input_view);
        // Input is cut to 6 characters, and the regex filter holds back anything outside ASCII
        // letters and digits.
        inputView.setFilters(new InputFilter[]{
                new RegexInputFilter("[^0-9A-Za-z]"),   //验证码不支持中文输入
                new InputFilter.LengthFilter(6)
        });

        validTipView = (TextView) findViewById(R.id.valid_tip);
        validTipView.setOnClickListener(this);
    }

    public String getValidCode() {
        return inputView.getText().toString().trim();
    }

    public void setValidText(int stringID) {
        // Cancelling the timer stops later ticks from overwriting the new text or disabling the
        // tip again.
        countDownTimer.cancel();
        validTipView.setText(stringID);
        validTipView.setEnabled(true);
        validTipView.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        listener.onValidCodeClick();
    }

    static class NoOpValidCodeListener implements OnValidCodeClickListener {

        @Override
        public void onValidCodeClick() {

        }
    }

    class ValidCodeCountDownTimer extends CountDownTimer {

        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            validTipView.setClickable(false);
            validTipView.setEnabled(false);
            // Example: a tick at 1500 ms becomes 850, which divides to 0, so the refetch text is
            // shown and the tip re-enabled before onFinish runs.
            millisUntilFinished = millisUntilFinished - 650; //用于校正时间
            validTipView.setText(getResources().getString(R.string.common_second_hint, millisUntilFinished / 1000));
            if (millisUntilFinished / 1000 == 0) {
                validTipView.setText(getResources().getString(R.string.user_verify_valid_code_refetch_valid_code));
                validTipView.setEnabled(true);
                validTipView.setClickable(true);
            }
        }

        @Override
        public void onFinish() {
            // onFinish restores the same refetch state in case the last tick did not reach zero.
            validTipView.setText(getResources().getString(R.string.user_verify_valid_code_refetch_valid_code));
            validTipView.setEnabled(true);
            validTipView.setClickable(true);
        }
    }

    public void addValidCodeTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    public void setHintText(int hint) {
        inputView.setHint(hint);
    }
}
