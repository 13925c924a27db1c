/*
 * doInBackground logs in, reads the whole "GatewayInfo" array and adds the parts of each entry
 * that matches both type and channel to items. onPostExecute hands items and the result to the
 * listener on the main thread. items is only filled in the background and only read after it, in
 * the order that AsyncTask keeps.
 */
package com.mm.buss.cctv.gateway;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GATEWAY_ENTRY;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.entity.GatewayPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts paired to one gateway entry (type and channel) of a recorder, with their online
 * state, from its "GatewayInfo" config (device SDK after logging in). Result 0, or the SDK's error code.
 */
public class GetGatewayPartTask extends AsyncTask<String, Integer, Integer> {
    public interface OnGatewayPartListener {
        void onGatewayPartResult(int result, List<GatewayPartInfo> items);
    }

    private final Device device;
    private final int type;
    private final int channel;
    private final OnGatewayPartListener listener;
    /**
     * When login or the read fails, items stays empty and goes to the listener with the error
     * code.
     */
    private final List<GatewayPartInfo> items = new ArrayList<GatewayPartInfo>();

    public GetGatewayPartTask(Device device, int type, int channel, OnGatewayPartListener listener) {
        this.device = device;
        this.type = type;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // With a handle of 0 the config is not read, and the error comes from GetLastError.
        long handle = LoginModule.getInstance().login(device).handle;
        NET_GATEWAY_ENTRY[] entries = handle == 0 ? null : (NET_GATEWAY_ENTRY[]) INetSDK.GetConfig(handle, "GatewayInfo", -1);
        if (entries == null) {
            return INetSDK.GetLastError();
        }
        for (NET_GATEWAY_ENTRY entry : entries) {
            // The loop does not stop at the first match: if two entries match, both entries' parts
            // are added in array order. No match gives result 0 with an empty list.
            if (entry.type == type && entry.channel == channel) {
                for (NET_GATEWAY_ENTRY.NET_GATEWAY_PART part : entry.parts) {
                    // The part's online flag becomes 1 for online and 0 for offline.
                    items.add(new GatewayPartInfo(part.id, part.name, part.type, part.online ? 1 : 0));
                }
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onGatewayPartResult(result, items);
    }
}
