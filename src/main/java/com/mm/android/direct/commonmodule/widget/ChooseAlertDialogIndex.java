/*
 * Wraps the shared check-box alert so that its button and check-box listeners receive this
 * subclass rather than the base type. Instances come only from the nested Builder. Its setters
 * configure the single dialog it created and return the builder for chaining, and show() displays
 * that dialog and hands it back.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;

import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;

/**
 * The check-box alert whose listeners receive this type.
 */
public class ChooseAlertDialogIndex extends ChooseAlertDialog {

    public interface OnButtonClickListener {
        void onClick(ChooseAlertDialogIndex index, int which);
    }

    public interface OnCheckedListener {
        void onChecked(ChooseAlertDialogIndex index, boolean isChecked);
    }

    /**
     * Private so that the Builder is the only way to get an instance.
     */
    private ChooseAlertDialogIndex(Context context) {
        super(context);
    }

    /**
     * Adapts a listener of this class to the base one. The base reports a ChooseAlertDialog, and
     * the wrapper forwards ChooseAlertDialogIndex.this with the same button id. A null listener
     * still installs the wrapper, which then ignores the click.
     */
    private void setButton(int which, int textId, final OnButtonClickListener listener) {
        setButton(which, textId, new ChooseAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(ChooseAlertDialog dialog, int w) {
                if (listener != null) {
                    listener.onClick(ChooseAlertDialogIndex.this, w);
                }
            }
        });
    }

    public static class Builder {
        private final ChooseAlertDialogIndex dialog;

        public Builder(Context context) {
            dialog = new ChooseAlertDialogIndex(context);
        }

        public Builder setTitle(int resId) {
            dialog.setTitle(resId);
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

        public Builder setCheckBox(int textId, final OnCheckedListener listener) {
            dialog.setCheckBox(textId, new ChooseAlertDialog.OnCheckedListener() {
                @Override
                public void onChecked(ChooseAlertDialog d, boolean isChecked) {
                    if (listener != null) {
                        // Forwards the builder's dialog field rather than the d argument, so the
                        // listener gets the subclass type without a cast.
                        listener.onChecked(dialog, isChecked);
                    }
                }
            });
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            dialog.setCheckBoxVisible(visible);
            return this;
        }

        public ChooseAlertDialogIndex show() {
            dialog.show();
            return dialog;
        }
    }
}
