/*
 * Step-two code screen for password reset by email: fixes usage and account type, titles the
 * screen and starts the code countdown as soon as the base bindViews reaches setUpViews.
 */
package com.mm.android.usermodule;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public class EmailResetPasswordStep2Fragment extends VerificationStep2Fragment {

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
        clearValidCode();
    }

}
