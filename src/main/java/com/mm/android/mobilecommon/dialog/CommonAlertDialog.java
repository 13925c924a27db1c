/*
 * Builds and shows a plain AlertDialog with a title, a message and up to two buttons, each given
 * by string resource or by text. The Builder makes the dialog in its constructor, and each setter
 * writes straight into it. The int overloads resolve the resource through the dialog's context and
 * then follow the String path. Both button paths end in the private setButton that adapts the
 * listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert: a title or message and up to two buttons. A button runs its listener, if any,
 * and closes the alert.
 */
public class CommonAlertDialog extends AlertDialog {

    public interface ButtonClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    /**
     * Setting the same button twice replaces the first one, since AlertDialog keeps one button per
     * which constant.
     */
    public static class Builder {
        private final CommonAlertDialog dialog;

        public Builder(Context context) {
            dialog = new CommonAlertDialog(context);
        }

        public Builder setTitle(int resId) {
            dialog.setTitle(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            // Delegates to the String overload, so both message paths end in the same setMessage
            // call.
            return setMessage(dialog.getContext().getString(resId));
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, ButtonClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, ButtonClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, textId, listener);
            return this;
        }

        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /**
         * Shows and returns the very dialog the setters configured.
         */
        public CommonAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }

    /**
     * Resolves textId through the dialog's context into its String before the shared wrapping
     * below.
     */
    private void setButton(int which, int textId, ButtonClickListener listener) {
        setButton(which, getContext().getString(textId), listener);
    }

    /**
     * Adapts ButtonClickListener to DialogInterface.OnClickListener and passes on this dialog and
     * the which value. With a null listener the button only closes the alert.
     */
    private void setButton(int which, String text, final ButtonClickListener listener) {
        setButton(which, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (listener != null) {
                    listener.onClick(CommonAlertDialog.this, w);
                }
            }
        });
    }
}
