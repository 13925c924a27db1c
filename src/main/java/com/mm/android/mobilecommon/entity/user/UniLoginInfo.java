package com.mm.android.mobilecommon.entity.user;

/**
 * Account data as the cloud API hands it over.
 */
public class UniLoginInfo {
}
