package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A text field that tells one listener when it gains or loses focus.
 */
public class ClearPasswordEditText extends EditText {

    public interface OnFocusChangeEXListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFocusChangeEXListener(final OnFocusChangeEXListener listener) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }
}
