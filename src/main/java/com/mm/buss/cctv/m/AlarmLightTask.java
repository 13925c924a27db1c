/*
 * On a worker thread this reads the whole "AlarmHorn" array, changes the state of one horn and
 * writes the whole array back. The listener gets the code on the main thread. The other horns are
 * sent back with the values just read.
 */
package com.mm.buss.cctv.m;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_HORN;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;

/**
 * Sets the state of one horn of a device in its "AlarmHorn" config (device SDK, after logging in).
 * Result 0, or the SDK's error code.
 */
public class AlarmLightTask extends AsyncTask<String, Integer, Integer> {
    public interface AlarmLightListener {
        void onAlarmLightResult(int result);

        void onGetAlarmHorns(int result, ArrayList<AlarmHornInfo> horns);
    }

    private final Device device;
    private final int channel;
    private final int state;
    private final AlarmLightListener listener;

    public AlarmLightTask(Device device, int channel, int state, AlarmLightListener listener) {
        this.device = device;
        this.channel = channel;
        this.state = state;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long handle = LoginModule.getInstance().login(device).handle;
        // A login handle of 0 skips the read, so horns stays null and the code comes from
        // GetLastError.
        NET_ALARM_HORN[] horns = handle == 0 ? null : (NET_ALARM_HORN[]) INetSDK.GetConfig(handle, "AlarmHorn", -1);
        if (horns == null) {
            return INetSDK.GetLastError();
        }
        for (NET_ALARM_HORN horn : horns) {
            // Only the first horn with that channel is changed, and the write happens right away.
            // Later horns with the same channel keep their state.
            if (horn.channel == channel) {
                horn.state = state;
                return INetSDK.SetConfig(handle, "AlarmHorn", -1, horns) ? 0 : INetSDK.GetLastError();
            }
        }
        // With no horn on that channel, nothing is written.
        return INetSDK.ERR_NOT_SUPPORTED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onAlarmLightResult(result);
    }
}
