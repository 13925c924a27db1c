/*
 * Builds and shows an AlertDialog whose custom view is a single check box that stays hidden until
 * it is made visible. The Builder creates the dialog at once and passes each call straight to it,
 * so settings take effect in call order. show() returns that same instance, so isChecked can be
 * read later, for instance inside a button listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * An alert with a check box under its message and up to two buttons. A button runs its listener
 * and closes the alert; isChecked tells the box's state.
 */
public class ChooseAlertDialog extends AlertDialog {
    /**
     * The dialog's only custom view. It is created once in the constructor and kept for the
     * dialog's whole life.
     */
    private final CheckBox checkBox;

    public interface OnButtonClickListener {
        /**
         * which is the AlertDialog constant of the pressed button, for example BUTTON_POSITIVE or
         * BUTTON_NEGATIVE.
         */
        void onClick(ChooseAlertDialog dialog, int which);
    }

    public interface OnCheckedListener {
        void onChecked(ChooseAlertDialog dialog, boolean isChecked);
    }

    protected ChooseAlertDialog(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        // Starts hidden, so an alert that never calls setCheckBoxVisible(true) looks like a plain
        // message alert.
        checkBox.setVisibility(View.GONE);
        setView(checkBox);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Wraps the listener so it receives this dialog instead of the bare DialogInterface. A null
     * listener still gives a button that only closes the alert.
     */
    protected void setButton(int which, int textId, final OnButtonClickListener listener) {
        setButton(which, getContext().getString(textId), new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (listener != null) {
                    listener.onClick(ChooseAlertDialog.this, w);
                }
            }
        });
    }

    protected void setCheckBox(int textId, final OnCheckedListener listener) {
        checkBox.setText(textId);
        // Replaces any earlier listener. CompoundButton calls it only when the state actually
        // changes, and that includes changes made by setCheckBoxChecked after this call; a checked
        // state set before this call raises no callback.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    listener.onChecked(ChooseAlertDialog.this, isChecked);
                }
            }
        });
    }

    protected void setCheckBoxVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden box takes up no space.
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setCheckBoxChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Holds one dialog from construction on, so every setter changes that instance and show()
     * always returns it.
     */
    public static class Builder {
        private final ChooseAlertDialog dialog;

        public Builder(Context context) {
            dialog = new ChooseAlertDialog(context);
        }

        public Builder setTitle(int resId) {
            dialog.setTitle(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            dialog.setMessage(dialog.getContext().getString(resId));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, OnButtonClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, OnButtonClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, textId, listener);
            return this;
        }

        public Builder setCheckBox(int textId, OnCheckedListener listener) {
            dialog.setCheckBox(textId, listener);
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            dialog.setCheckBoxVisible(visible);
            return this;
        }

        public Builder setCheckBoxChecked(boolean checked) {
            dialog.setCheckBoxChecked(checked);
            return this;
        }

        /**
         * Returns the shown dialog so the caller can read isChecked or dismiss it later.
         */
        public ChooseAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
