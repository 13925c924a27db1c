package com.mm.params;

/**
 * The cloud session that a device's push subscription belongs to.
 */
public class SessionParams {
    public String sessionId;
}
