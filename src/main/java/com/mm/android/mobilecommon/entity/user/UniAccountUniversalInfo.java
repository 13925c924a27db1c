package com.mm.android.mobilecommon.entity.user;

/**
 * Account data as the cloud API hands it over.
 */
public class UniAccountUniversalInfo {

    /** The other platforms an account can sign in with. */
    public enum ThirdAccountType {
    }
}
