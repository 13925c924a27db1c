package com.cloud.db.entity;

/**
 * A channel of a cloud device of the account: its number on the device and its name.
 */
public class ChannelEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
