/*
 * Shows an alert inside a DialogFragment, so the framework can recreate it, and builds a fresh
 * AlertDialog from the fields each time onCreateDialog runs. The Builder fills those fields
 * directly, and create() hands over the fragment, which the caller then shows. The message and
 * button texts go through the saved-state bundle under the KEY_ constants, while the listeners are
 * kept only in fields.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The app's alert as a dialog page: a message and up to two buttons. A button runs its listener,
 * if any, and closes the alert.
 */
public class LCAlertDialog extends DialogFragment {

    public interface ButtonClickListener {
        /**
         * click() always passes false for checkboxChecked, because this alert has no check box.
         */
        void onClick(LCAlertDialog dialog, int which, boolean checkboxChecked);
    }

    /**
     * Filled by the Builder before the fragment is shown. A null text means that button is left
     * out.
     */
    private String message;
    private String negativeText;
    private String positiveText;
    private ButtonClickListener negativeListener;
    private ButtonClickListener positiveListener;

    /**
     * Bundle keys. onSaveInstanceState writes the texts under them and onCreateDialog reads them
     * back under the same names.
     */
    private static final String KEY_MESSAGE = "lc_alert_message";
    private static final String KEY_NEGATIVE_TEXT = "lc_alert_negative_text";
    private static final String KEY_POSITIVE_TEXT = "lc_alert_positive_text";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the texts come back from the bundle and overwrite the fields. On first
        // creation the Builder's values are used as they are.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_MESSAGE);
            negativeText = savedInstanceState.getString(KEY_NEGATIVE_TEXT);
            positiveText = savedInstanceState.getString(KEY_POSITIVE_TEXT);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);
        // A button appears only if its text was set; for example, setting only a positive text
        // gives a one-button alert.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, click(negativeListener));
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, click(positiveListener));
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Calling super first keeps the fragment's own saved state, and the three texts are added
        // beside it.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, message);
        outState.putString(KEY_NEGATIVE_TEXT, negativeText);
        outState.putString(KEY_POSITIVE_TEXT, positiveText);
    }

    /**
     * Wraps the listener so it receives this fragment. With a null listener the button only closes
     * the alert.
     */
    private DialogInterface.OnClickListener click(final ButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(LCAlertDialog.this, which, false);
                }
            }
        };
    }

    public static class Builder {
        private final Context context;
        /**
         * Created together with the Builder, so every setter and create() work on this one
         * fragment.
         */
        private final LCAlertDialog dialog = new LCAlertDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setNegativeButton(int textId, ButtonClickListener listener) {
            // Resolved with the Builder's context, because the new fragment is not yet attached to
            // an activity.
            dialog.negativeText = context.getString(textId);
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, ButtonClickListener listener) {
            dialog.positiveText = context.getString(textId);
            dialog.positiveListener = listener;
            return this;
        }

        /**
         * Does not show anything. The caller shows the returned fragment, for example with
         * DialogFragment.show and a FragmentManager.
         */
        public LCAlertDialog create() {
            return dialog;
        }
    }
}
