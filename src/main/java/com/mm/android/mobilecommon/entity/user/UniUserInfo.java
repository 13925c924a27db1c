package com.mm.android.mobilecommon.entity.user;

/**
 * Account data as the cloud API hands it over.
 */
public class UniUserInfo {
    private String email;
    private String country;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
