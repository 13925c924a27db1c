/*
 * Runs the device-list request on a worker thread and parses each entry into a DeviceEntity. Only
 * when the code is success does it replace the stored list for the given account through
 * DeviceDao. The code, success or not, then reaches the callback on the main thread.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.saassdk.LCSDK_RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the cloud account's device list in the REST client's session and stores it for the
 * account; the callback, if any, gets the server's code (20000 on success).
 */
public class DeviceListTask extends AsyncTask<String, Integer, Integer> {
    private final Context context;
    private final String account;
    private final DeviceListCallBack callBack;

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    public DeviceListTask(Context context, String account, String token, DeviceListCallBack callBack) {
        // Holding the application context keeps the running task from holding on to a passed
        // Activity.
        this.context = context.getApplicationContext();
        this.account = account;
        this.callBack = callBack;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            JSONObject response = new JSONObject(LCSDK_RestApi.getInstance().getDeviceList());
            int code = response.getInt("code");
            // On any other code the stored list is left as it was.
            if (code == LCSDK_RestApi.SUCCESS) {
                JSONArray array = response.getJSONArray("devices");
                List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    DeviceEntity device = new DeviceEntity();
                    // sn, name, type and channelNum are required: a missing one throws
                    // JSONException, which aborts the whole list. The opt fields default to 0 or
                    // an empty string.
                    device.setSN(item.getString("sn"));
                    device.setDeviceName(item.getString("name"));
                    device.setType(item.getInt("type"));
                    device.setChannelCount(item.getInt("channelNum"));
                    // A missing shareState defaults to 4 and maps to 0. Any other value, e.g. 1,
                    // maps to 1 (shared).
                    device.setIsShared(item.optInt("shareState", 4) != 4 ? 1 : 0);
                    device.setDevPlatform(item.optInt("platform"));
                    device.setDeviceType(item.optInt("deviceType"));
                    device.setAbility(item.optString("ability"));
                    device.setUserName(item.optString("userName"));
                    device.setPassWord(item.optString("passWord"));
                    devices.add(device);
                }
                // Written only after every entry has parsed, so a bad entry never leaves a partial
                // list.
                DeviceDao.getInstance(context, account).replaceDeviceList(devices);
            }
            return code;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
