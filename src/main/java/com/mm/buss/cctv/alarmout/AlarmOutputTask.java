/*
 * On a worker thread this logs in, reads the whole "ExAlarmOut" array, puts info in the slot at
 * port and writes the whole array back; onPostExecute then reports to the listener on the main
 * thread. The other outputs are sent back with the values just read, so an output changed
 * elsewhere between this read and write is overwritten.
 */
package com.mm.buss.cctv.alarmout;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * Writes the setting of one alarm-box output into the device's "ExAlarmOut" config (device SDK,
 * after logging in). Result 0, or the SDK's error code.
 */
public class AlarmOutputTask extends AsyncTask<String, Integer, Integer> {
    public interface AlarmOutputListener {
        void onAlarmOutputResult(int nResult, int nPort, int nTriggerState);

        void onGetAlarmBoxOutputs(int result, ArrayList<AlarmboxAlarmOutInfo> outputs);
    }

    private final Device device;
    private final int port;
    private final CFG_EXALARMOUTPUT_INFO info;
    private final AlarmOutputListener listener;

    public AlarmOutputTask(Device device, int port, CFG_EXALARMOUTPUT_INFO info, AlarmOutputListener listener) {
        this.device = device;
        this.port = port;
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A handle of 0 means the login failed; GetConfig is then skipped, outputs stays null and
        // the code comes from GetLastError.
        long handle = LoginModule.getInstance().login(device).handle;
        CFG_EXALARMOUTPUT_INFO[] outputs = handle == 0 ? null : (CFG_EXALARMOUTPUT_INFO[]) INetSDK.GetConfig(handle, "ExAlarmOut", -1);
        // The port must index the array read; with four outputs (0 to 3), port 4 or -1 gives
        // ERR_NOT_SUPPORTED and nothing is written.
        if (outputs == null || port < 0 || port >= outputs.length) {
            return outputs == null ? INetSDK.GetLastError() : INetSDK.ERR_NOT_SUPPORTED;
        }
        outputs[port] = info;
        return INetSDK.SetConfig(handle, "ExAlarmOut", -1, outputs) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener gets the mode that was asked for even when result is an error code, so it
        // has to check nResult first.
        listener.onAlarmOutputResult(result, port, info.nOutputMode);
    }
}
