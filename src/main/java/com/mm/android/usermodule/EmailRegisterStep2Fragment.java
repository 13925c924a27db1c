/*
 * Step-two code screen for email registration: fixes usage and account type, titles the screen and
 * starts the code countdown as soon as the base bindViews reaches setUpViews.
 */
package com.mm.android.usermodule;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public class EmailRegisterStep2Fragment extends VerificationStep2Fragment {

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
        clearValidCode();
    }

}
