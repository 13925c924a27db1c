package com.mm.buss.cctv.gateway;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GATEWAY_ENTRY;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.entity.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a recorder's gateway entries (its "GatewayInfo" config, device SDK after logging in): the
 * USB entries if it has USB gateways, the camera entries if it has camera gateways. An entry without
 * a name is called after its kind and channel. Result 0, or the SDK's error code with no entries.
 */
public class GetGatewayInfoTask extends AsyncTask<String, Integer, Integer> {
    public interface OnGatewayInfoListener {
        void onGatewayInfoResult(int result, List<GatewayInfo> items);
    }

    private final Device device;
    private final String usbName;
    private final String cameraName;
    private final boolean usbCap;
    private final boolean cameraCap;
    private final OnGatewayInfoListener listener;
    private final List<GatewayInfo> items = new ArrayList<GatewayInfo>();

    public GetGatewayInfoTask(Device device, String usbName, String cameraName, boolean usbCap, boolean cameraCap, OnGatewayInfoListener listener) {
        this.device = device;
        this.usbName = usbName;
        this.cameraName = cameraName;
        this.usbCap = usbCap;
        this.cameraCap = cameraCap;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long handle = LoginModule.getInstance().login(device).handle;
        NET_GATEWAY_ENTRY[] entries = handle == 0 ? null : (NET_GATEWAY_ENTRY[]) INetSDK.GetConfig(handle, "GatewayInfo", -1);
        if (entries == null) {
            return INetSDK.GetLastError();
        }
        for (NET_GATEWAY_ENTRY entry : entries) {
            if ((entry.type == 0 && cameraCap) || (entry.type == 1 && usbCap)) {
                String name = entry.name.isEmpty() ? (entry.type == 0 ? cameraName : usbName) + " " + (entry.channel + 1) : entry.name;
                items.add(new GatewayInfo(String.valueOf(entry.channel), name, entry.type));
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onGatewayInfoResult(result, items);
    }
}
