/*
 * Step-one screen for resetting a password by email. It fixes usage to ResetPassword and account
 * type to Email, hides the agreement row and country tip, and shows the switch-to-phone link
 * unless getVersionType() returns 1. Submit turns on once the email is valid, the password has at
 * least 8 characters and a code has been typed.
 */
package com.mm.android.usermodule;

import android.text.Editable;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;

public class EmailResetPasswordFragment extends VerificationStep1Fragment {
    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public void setUpViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(false);
        setChangeMethodVisible(AccountConfig.getInstance().getVersionType() != 1);
        // This base class hides with INVISIBLE, so the row keeps its space.
        setProtocolVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIconResource(R.drawable.user_module_icon_account_email);


        bindAccountWatcher(textWatcher);
        bindPasswordWatcher(textWatcher);
        setSubmitEnabled(false);
    }

    private TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            if (getUsage() == UniAccountUniversalInfo.Usage.Register) {
                boolean enable = isAccountValid() && isPasswordValid() && isValidCodeFilled() && isProtocolChecked();
                setSubmitEnabled(enable);
            } else {
                boolean enable = isAccountValid() && isPasswordValid() && isValidCodeFilled();
                setSubmitEnabled(enable);
            }
        }
    };
}
