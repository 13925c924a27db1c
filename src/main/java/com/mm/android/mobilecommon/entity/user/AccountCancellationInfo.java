/*
 * Holds three final flags from the cloud for the account-cancellation check. They are set once by
 * the constructor, read through getters and printed together by toString.
 */
package com.mm.android.mobilecommon.entity.user;

/**
 * Account data as the cloud API hands it over: what keeps the account from being cancelled.
 */
public class AccountCancellationInfo {
    private final boolean hasBindDev;
    private final boolean hasShareDev;
    private final boolean openPlatformUser;

    /**
     * Flags are taken as given, in the order bound devices, shared devices, open-platform user.
     */
    public AccountCancellationInfo(boolean hasBindDev, boolean hasShareDev, boolean openPlatformUser) {
        this.hasBindDev = hasBindDev;
        this.hasShareDev = hasShareDev;
        this.openPlatformUser = openPlatformUser;
    }

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public boolean isHasShareDev() {
        return hasShareDev;
    }

    public boolean isOpenPlatformUser() {
        return openPlatformUser;
    }

    @Override
    public String toString() {
        // Gives, for example, AccountCancellationInfo{hasBindDev=true, hasShareDev=false,
        // openPlatformUser=false}.
        return "AccountCancellationInfo{hasBindDev=" + hasBindDev + ", hasShareDev=" + hasShareDev
                + ", openPlatformUser=" + openPlatformUser + "}";
    }
}
