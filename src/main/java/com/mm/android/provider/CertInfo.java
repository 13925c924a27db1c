package com.mm.android.provider;

/**
 * The account's keys that the cloud hands out at sign-in: the device key (AES) that the passwords
 * of the account's devices are encrypted with.
 */
public class CertInfo {
    private String devAesKey = "";

    public String getDevAesKey() {
        return devAesKey;
    }

    public void setDevAesKey(String devAesKey) {
        this.devAesKey = devAesKey;
    }
}
