/*
 * Switches off the alarm outputs of a device on an AsyncTask worker thread. It logs in, reads the
 * output states, sets each one to 0 and writes them back. The result goes to the listener on the
 * main thread, and the first failing step ends the task with its error code.
 */
package com.mm.buss.alarm;

import android.os.AsyncTask;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

/**
 * Cancels the alarm raised on an alarm box: logs in to the box and switches its alarm outputs
 * off. The listener gets 0, or the SDK's error code.
 */
public class AlarmCancelTask extends AsyncTask<Void, Void, Integer> {
    private final Device device;
    private final OnAlarmCancelListener listener;

    public interface OnAlarmCancelListener {
        void onAlarmCancelResult(int result);
    }

    public AlarmCancelTask(Device device, OnAlarmCancelListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LoginHandle login = LoginModule.getInstance().login(device);
        // A zero handle means the login failed, and the login's own error code is returned.
        if (login.handle == 0) {
            return login.errorCode;
        }
        ALARM_CONTROL[] outputs = (ALARM_CONTROL[]) INetSDK.QueryDevState(login.handle, "AlarmOut");
        if (outputs == null) {
            return INetSDK.GetLastError();
        }
        // Only the state field changes, so each output's other settings are written back as they
        // were read.
        for (ALARM_CONTROL output : outputs) {
            output.state = 0;
        }
        // A false return takes the SDK's last error as the result; 0 tells the listener the write
        // succeeded.
        return INetSDK.ControlDevice(login.handle, INetSDK.CTRL_ALARM_OUT, outputs, 3000) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onAlarmCancelResult(result);
    }
}
