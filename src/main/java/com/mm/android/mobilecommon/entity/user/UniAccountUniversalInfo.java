package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * Account data as the cloud API hands it over: an account (e-mail or phone) and what a
 * verification code is asked for, with the password and code that go with it.
 */
public class UniAccountUniversalInfo implements Serializable {

    /** The other platforms an account can sign in with. */
    public enum ThirdAccountType {
    }

    public enum AccountType {
        Phone, Email
    }

    /** What a verification code is asked for. */
    public enum Usage {
        Register, ResetPassword, ChangeEmail, AccountInfoExport, AccountCancellation, CloudStorage
    }

    private AccountType accountType;
    private Usage usage;
    private String account;
    private String originalPassword;
    private String password;
    private String valideCode;

    /** The info for a code sent to an e-mail address for the given use. */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Email);
        info.setUsage(usage);
        info.setAccount(email);
        return info;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }
}
