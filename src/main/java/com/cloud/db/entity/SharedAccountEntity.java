package com.cloud.db.entity;

/**
 * An account that a cloud device is shared with.
 */
public class SharedAccountEntity {
    private final String account;

    public SharedAccountEntity(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
