/*
 * Extends the app's text field with a single text-change listener that is told which field
 * changed, a switch between hidden and plain input, a switch that suppresses the selection menu,
 * and a focus-listener wrapper. Its own TextWatcher, added once in the constructor, forwards each
 * edit to whichever listener is current, so the listener can be set or replaced at any time.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

/**
 * A text field for accounts and passwords: with the eye it hides what is typed; copying can be
 * switched off; one listener hears its edits together with the field.
 */
public class ClearPasswordEditText extends ClearEditText {

    public interface TextChangeListener {
        void beforeTextChanged(EditText editText, CharSequence text, int start, int count, int after);

        void onTextChanged(EditText editText, CharSequence text, int start, int before, int count);

        void afterTextChanged(EditText editText, Editable editable);
    }

    /**
     * At most one listener is held. While it is null, edits are not reported, and setting a new
     * one replaces the old.
     */
    private TextChangeListener textChangeListener;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each callback passes this field along with the text, so one listener can serve several
        // fields.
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

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /** With the eye the field is a password field: what is typed is hidden. */
    public void setNeedEye(boolean needEye) {
        // Both modes keep TYPE_CLASS_TEXT and only add or drop the password variation, so turning
        // the eye off shows the text in plain form.
        setInputType(needEye ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
    }

    /** Without copying, no text-selection actions (copy, cut) are offered. */
    public void setCopyAble(final boolean copyAble) {
        // Passing null restores the default selection menu. Otherwise onCreateActionMode returns
        // false, which stops the action mode from starting, so no copy or cut menu appears.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** Hears the field gain or lose focus. */
    public interface OnFocusChangeEXListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * This replaces any focus listener set earlier. The listener must not be null, since it is
     * called on each focus change without a check.
     */
    public void setOnFocusChangeEXListener(final OnFocusChangeEXListener listener) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }
}
