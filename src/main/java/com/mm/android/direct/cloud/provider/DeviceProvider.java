/*
 * Each lookup by serial fetches the whole device list from the cloud and scans it. getChannelInfo,
 * isDeleteForbidden and getDeviceName all build on getDeviceInfoBySnCode, so each of them costs
 * one blocking network call. getAllDevices reads the stored device list of the logged-in user
 * instead. selectChannels opens the tablet device list so the user can pick channels.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.pad.devicelist.DeviceListActivity_pad;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.provider.AccountConfig;
import com.mm.android.unifiedapimodule.device.IDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's device provider: the devices bound to the account, as the cloud lists them. A device
 * is the account's own (share state 4) unless the cloud says it was shared with it.
 */
public class DeviceProvider implements IDevice<UniDeviceInfo> {

    @Override
    public void init(Context context) {
    }

    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException {
        try {
            // This is a blocking REST call. The body is parsed as JSON with a "code" and a
            // "devices" array.
            JSONObject response = new JSONObject(LCSDK_RestApi.getInstance().getDeviceList());
            // Any code other than SUCCESS becomes a BusinessException carrying that code.
            if (response.getInt("code") != LCSDK_RestApi.SUCCESS) {
                throw new BusinessException(response.getInt("code"), "device list refused");
            }
            JSONArray devices = response.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject item = devices.getJSONObject(i);
                // The first entry with a matching serial wins. An entry without "sn", "name" or
                // "channelNum" throws JSONException, which ends the whole lookup with code -1.
                if (item.getString("sn").equals(snCode)) {
                    UniDeviceInfo device = new UniDeviceInfo();
                    device.setSnCode(snCode);
                    device.setName(item.getString("name"));
                    device.setChannelNum(item.getInt("channelNum"));
                    device.setShareState(item.optInt("shareState", 4));
                    // A model must equal an enum constant's name exactly; if none matches, the
                    // type stays unset.
                    for (UniDeviceInfo.DeviceType type : UniDeviceInfo.DeviceType.values()) {
                        if (type.name().equals(item.optString("model"))) {
                            device.setType(type);
                        }
                    }
                    return device;
                }
            }
            // Null means the serial is not in the account's list.
            return null;
        } catch (JSONException e) {
            throw new BusinessException(-1, e.getMessage());
        }
    }

    /** The channel (numbered from 0) of the device, or null when the device has no such channel. */
    @Override
    public Object getChannelInfo(String snCode, String channelId) throws BusinessException {
        // A non-numeric id throws NumberFormatException, which is not caught here.
        int index = Integer.parseInt(channelId);
        UniDeviceInfo device = getDeviceInfoBySnCode(snCode);
        // With channelNum 4, ids "0" to "3" return a channel, while "4" or "-1" return null.
        if (device == null || index < 0 || index >= device.getChannelNum()) {
            return null;
        }
        UniChannelInfo channel = new UniChannelInfo();
        // The uuid joins the serial and the index with "$": serial "ABC" with channel 2 gives
        // "ABC$2".
        channel.setUuid(snCode + "$" + index);
        channel.setShareState(device.getShareState());
        return channel;
    }

    /** A device shared with the account: its messages are not the account's to delete. */
    @Override
    public boolean isDeleteForbidden(String snCode) {
        try {
            UniDeviceInfo device = getDeviceInfoBySnCode(snCode);
            // A serial missing from the list is not forbidden, but a failed lookup (778) forbids
            // deletion.
            return device != null && device.getShareState() != 4;
        } catch (BusinessException e) {
            return true;
        }
    }

    @Override
    public String getDeviceName(String snCode) {
        try {
            UniDeviceInfo device = getDeviceInfoBySnCode(snCode);
            // An unknown serial or a failed lookup falls back to the serial itself.
            return device != null ? device.getName() : snCode;
        } catch (BusinessException e) {
            return snCode;
        }
    }

    /**
     * The logged-in account's cloud devices, as the last device list stored them (the flags would add
     * the local and the shared devices; callers pass false).
     */
    @Override
    public List<UniDeviceInfo> getAllDevices(boolean withLocal, boolean withShared) {
        List<UniDeviceInfo> list = new ArrayList<UniDeviceInfo>();
        String username = AccountConfig.getAccountProvider().getUsername(3);
        for (DeviceEntity entity : DeviceDao.getInstance(MyApplication.getInstance(), username).getDeviceList()) {
            UniDeviceInfo info = new UniDeviceInfo();
            // Only the serial is filled in; the name and channel count keep their defaults.
            info.setSnCode(entity.getSN());
            list.add(info);
        }
        return list;
    }

    @Override
    public void selectChannels(Fragment fragment, List<Integer> openChannels, String username) {
        Intent intent = new Intent(fragment.getActivity(), DeviceListActivity_pad.class);
        intent.putExtra("type", "singleopen");
        intent.putExtra("source", "door");
        // The list is copied because putIntegerArrayListExtra needs an ArrayList.
        intent.putIntegerArrayListExtra("openChannels", new ArrayList<Integer>(openChannels));
        // The pick comes back to this fragment's onActivityResult under request code 120.
        fragment.startActivityForResult(intent, 120);
    }
}
