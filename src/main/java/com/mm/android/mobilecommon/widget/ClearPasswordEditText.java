package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A password field. With the eye on, a tap at its right end shows or hides the text.
 */
public class ClearPasswordEditText extends EditText {
    private boolean needEye;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNeedEye(boolean needEye) {
        this.needEye = needEye;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (needEye && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight() - getHeight()) {
            boolean shown = (getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            setInputType(InputType.TYPE_CLASS_TEXT | (shown ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            setSelection(getText().length());
        }
        return super.onTouchEvent(event);
    }

    /** Told when the field gains or loses the focus. */
    public interface OnFocusChangeEXListener {
        void onFocusChange(android.view.View view, boolean hasFocus);
    }

    public void setOnFocusChangeEXListener(final OnFocusChangeEXListener listener) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View view, boolean hasFocus) {
                listener.onFocusChange(view, hasFocus);
            }
        });
    }
}
