package com.mm.params;

/** The object that a config read fills with the device's answer. */
public class GetConfigResult {
    public Object config;
}
