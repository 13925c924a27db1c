/*
 * Runs a timed broadcast search for network devices through INetSDK and hands the collected
 * results to a DeviceSearchCallback. Creating the object posts its run method to a Handler, which
 * restarts the SDK search every fifth tick and reposts itself once per second. The SDK reports
 * each found device through invoke, which fills resultMap. After the last tick a message with what
 * 2 stops the search and turns each map entry into a DeviceInfo. The callback then gets 0 with the
 * list, or -1 when nothing was found.
 */
package com.mm.android.base.device.search;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.DeviceInfo;
import com.mm.logic.utility.ChannelBitmaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DeviceSearcher implements CB_fSearchDevicesCB, Runnable {
    /**
     * Keyed by serial number, or by IP when a device reports no serial, so repeated reports of one
     * device collapse into a single entry.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> resultMap = new HashMap<>();
    private long searchHandle = 0;
    private int retryCount = 0;

    private ArrayList<DeviceInfo> deviceList = new ArrayList<>();

    private DeviceSearchCallback callback;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    stopSearch();
                    // With an empty map the callback gets -1 together with deviceList, and no
                    // DeviceInfo is built.
                    if (resultMap.size() == 0) {
                        if (callback != null) {
                            callback.onSearchResult(-1, deviceList);
                        }
                        break;
                    }

                    for (Map.Entry<String, DEVICE_NET_INFO_EX> entry : resultMap.entrySet()) {

                        DeviceInfo deviceInfo = new DeviceInfo();
                        DEVICE_NET_INFO_EX searchDevice = entry.getValue();
                        String sn = ChannelBitmaskUtil.bytesToString(searchDevice.szSerialNo);
                        String ip = ChannelBitmaskUtil.bytesToString(searchDevice.szIP);
                        // The map key, serial or IP, becomes the device name. The IP is kept only
                        // when it splits into four dot-separated parts.
                        deviceInfo.setName(entry.getKey());
                        deviceInfo.setSn(sn);
                        if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
                            deviceInfo.setIp(ip);
                        }
                        deviceList.add(deviceInfo);
                    }

                    if (callback != null) {
                        callback.onSearchResult(0, deviceList);
                    }
                    break;
            }
        }
    };

    /**
     * The no-argument Handler is bound to the Looper of the constructing thread, so the tick loop
     * and the result callback both run on that thread.
     */
    public DeviceSearcher() {
        handler.post(this);
    }

    public void setCallback(DeviceSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceNetInfoEx) {
        String sn = ChannelBitmaskUtil.bytesToString(deviceNetInfoEx.szSerialNo);
        String ip = ChannelBitmaskUtil.bytesToString(deviceNetInfoEx.szIP);
        LogHelper.i("info", sn + "," + ip, null);
        // A known serial is overwritten only when the new report has a four-part IP, so a later
        // report without a usable address never replaces an earlier one.
        if (StringUtils.isNotEmpty(sn)) {
            if (resultMap.containsKey(sn)) {
                if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
                    resultMap.put(sn, deviceNetInfoEx);
                }
            } else {
                resultMap.put(sn, deviceNetInfoEx);
            }
        } else {
            // Without a serial, a report is kept only when its IP has four parts, since the IP is
            // then the only key.
            if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
                resultMap.put(ip, deviceNetInfoEx);
            }

        }
    }

    @Override
    public void run() {
        // Tick trace: at retryCount 0 and 5 the search is started again, and the count moves on
        // with a 1000 ms repost. At 10 the search is started once more and message 2 is sent
        // instead of a repost, so results arrive after about ten seconds.
        if (retryCount % 5 == 0) {
            if (searchHandle != 0) {
                INetSDK.StopSearchDevices(searchHandle);
                searchHandle = 0;
            }
            searchHandle = INetSDK.StartSearchDevices(this);
        }

        if (retryCount == 10) {
            handler.obtainMessage(2).sendToTarget();
        } else {
            retryCount++;
            handler.postDelayed(this, 1000);
        }
    }

    private void stopSearch() {
        // Resetting the count and removing pending posts ends the tick loop, so a stale run cannot
        // restart the SDK search.
        retryCount = 0;
        handler.removeCallbacks(this);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    public interface DeviceSearchCallback {
        void onSearchResult(int result, ArrayList<DeviceInfo> deviceList);
    }
}
