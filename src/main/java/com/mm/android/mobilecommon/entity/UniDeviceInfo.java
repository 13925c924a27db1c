package com.mm.android.mobilecommon.entity;

/**
 * Cloud data as the cloud API hands it over.
 */
public class UniDeviceInfo {
    private String snCode;

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }
}
