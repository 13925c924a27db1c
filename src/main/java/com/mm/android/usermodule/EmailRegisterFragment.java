/*
 * Step-one screen for registering with an email. It fixes usage to Register and account type to
 * Email, and configures the shared layout in setUpViews. Submit is enabled only when the email is
 * valid, the password has at least 8 characters, the agreement is ticked and a code has been
 * typed. The same check runs after every account or password edit and after each agreement toggle.
 */
package com.mm.android.usermodule;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;

public class EmailRegisterFragment extends VerificationStep1Fragment {
    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public void setUpViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(false);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIconResource(R.drawable.user_module_icon_account_email);


        bindAccountWatcher(textWatcher);
        bindPasswordWatcher(textWatcher);
        // Starts disabled; the first edit or toggle recomputes the state.
        setSubmitEnabled(false);
    }

    private TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = isAccountValid() && isPasswordValid() && isProtocolAccepted() && isValidCodeFilled();
            setSubmitEnabled(enable);
        }
    };

    @Override
    public void toggleProtocolChecked() {
        super.toggleProtocolChecked();
        boolean enable = isAccountValid() && isPasswordValid() && isProtocolAccepted() && isValidCodeFilled();
        setSubmitEnabled(enable);
    }
}
