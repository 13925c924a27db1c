package com.mm.buss.cctv.task;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the sensor channels of the alarm boxes that a device holds: its state "AlarmBoxChannels",
 * a map from box number to the box's channel count. The callback gets 0 and the counts by box, or
 * the SDK's error code.
 */
public class ChannelTask extends AsyncTask<Void, Void, Integer> {
    private final Device device;
    private final ResultCallback callback;
    private final SparseArray<Integer> counts = new SparseArray<Integer>();

    public interface ResultCallback {
        void onResult(int resultCode, SparseArray<Integer> sparseArray);
    }

    public ChannelTask(Device device, ResultCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LoginHandle login = LoginModule.getInstance().login(device);
        if (login.handle == 0) {
            return login.errorCode;
        }
        HashMap<Integer, Integer> boxes = (HashMap<Integer, Integer>) INetSDK.QueryDevState(login.handle, "AlarmBoxChannels");
        if (boxes == null) {
            return INetSDK.GetLastError();
        }
        for (Map.Entry<Integer, Integer> box : boxes.entrySet()) {
            counts.put(box.getKey(), box.getValue());
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        callback.onResult(result, counts);
    }
}
