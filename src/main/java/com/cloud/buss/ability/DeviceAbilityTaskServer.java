package com.cloud.buss.ability;

import java.util.HashMap;

/**
 * Starts the cloud's ability requests of a device (one on platform 2).
 */
public class DeviceAbilityTaskServer {
    private static final DeviceAbilityTaskServer INSTANCE = new DeviceAbilityTaskServer();

    public static DeviceAbilityTaskServer instance() {
        return INSTANCE;
    }

    /** Sets, for each channel (by number) of the device, which alarm abilities push to the account. */
    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener, String sn,
                                           HashMap<Integer, HashMap<String, Boolean>> statusMap) {
        new SetChannelListAbilityStatusTask(listener, sn, statusMap).execute();
    }
}
