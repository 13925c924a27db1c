package com.mm.android.mobilecommon.entity.user;

/**
 * Account data as the cloud API hands it over.
 */
public class UniAccountUniversalInfo {

    /** The other platforms an account can sign in with. */
    public enum ThirdAccountType {
    }

    /** What an account is named by. */
    public enum AccountType {
        Email
    }

    /** What a verification code is asked for. */
    public enum Usage {
        CloudStorage
    }

    private AccountType accountType;
    private Usage usage;
    private String account;
    private String valideCode;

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

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }
}
