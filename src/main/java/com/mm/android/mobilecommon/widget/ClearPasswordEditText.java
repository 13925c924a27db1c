package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * A password field: with the eye on, the text is hidden and tapping the eye icon at its end shows
 * or hides it; copying can be turned off; a listener hears the text changes with the field.
 */
public class ClearPasswordEditText extends EditText {
    private final Drawable eyeIcon;
    private TextChangeListener textChangeListener;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        eyeIcon = context.getResources().getDrawable(R.drawable.common_eye_icon);
        eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(ClearPasswordEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(ClearPasswordEditText.this, s);
                }
            }
        });
    }

    public void setNeedEye(boolean needEye) {
        setTransformationMethod(needEye ? PasswordTransformationMethod.getInstance() : null);
        setCompoundDrawables(null, null, needEye ? eyeIcon : null, null);
    }

    public void setCopyAble(boolean copyAble) {
        setLongClickable(copyAble);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - eyeIcon.getIntrinsicWidth()) {
            boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
            setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface TextChangeListener {
        void afterTextChanged(EditText editText, Editable s);

        void beforeTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);
    }
}
