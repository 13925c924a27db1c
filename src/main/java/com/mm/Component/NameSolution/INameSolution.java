package com.mm.Component.NameSolution;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices that are logged in ahead of use (pre-login), by device id.
 */
public class INameSolution {
    private static final INameSolution INSTANCE = new INameSolution();
    private final Set<String> preLoginDevices = new HashSet<String>();

    public static INameSolution instance() {
        return INSTANCE;
    }

    public synchronized void deletePreLoginDevice(String deviceId) {
        preLoginDevices.remove(deviceId);
    }
}
