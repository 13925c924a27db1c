/*
 * Shows the service policy or privacy policy text in an alert dialog over the given activity. Both
 * public methods pass a title and a text resource to one builder.
 */
package com.mm.android.usermodule.provider;

import android.app.Activity;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Opens the account's policy texts over the current page.
 */
public class UserNavigator {
    public void goUserPolicy(Activity activity) {
        show(activity, R.string.user_register_service_policy, R.string.user_policy_text);
    }

    public void goPrivacyPolicy(Activity activity) {
        show(activity, R.string.user_register_privacy_policy, R.string.user_privacy_text);
    }

    /**
     * Title and text are string resource ids; the dialog has a single confirm button with no
     * listener.
     */
    private void show(Activity activity, int title, int text) {
        new CommonAlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(R.string.mobile_common_confirm, null).show();
    }
}
