package com.mm.buss.cctv.channel;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;

import java.util.Arrays;
import java.util.List;

/**
 * Reads a logged-in recorder's or camera's channels.
 */
public class ChannelModule {
    private static final ChannelModule INSTANCE = new ChannelModule();

    public static ChannelModule getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the names of the device's channels (channel -1: all, else that one) to names; returns 0,
     * or the SDK's error code.
     */
    public int getChannelList(LoginHandle handle, int channel, List<String> names) {
        String[] titles = (String[]) INetSDK.GetConfig(handle.handle, "ChannelTitle", -1);
        if (titles == null) {
            return INetSDK.GetLastError();
        }
        names.addAll(channel < 0 ? Arrays.asList(titles) : Arrays.asList(titles[channel]));
        return 0;
    }
}
