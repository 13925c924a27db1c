/*
 * One shared instance sends alarm-output and trigger-mode commands to devices. Each set call
 * starts its own thread, which logs in and sends one ControlDevice command. The result is posted
 * to the main thread and given to every registered listener, through the set callback that matches
 * the command and together with the array that was sent. Listeners are held in a copy-on-write
 * list, so adding or removing one during a delivery leaves the loop in progress unchanged.
 */
package com.mm.buss.cctv.alarmout;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches a device's alarm outputs and sets their trigger modes through the device SDK (after
 * logging in) on a worker thread, and tells its listeners the result (0, or the SDK's error code)
 * on the main thread.
 */
public class AlarmOutManager {
    public interface AlarmOutListener {
        void onGetAlarmControls(int nResult, ALARM_CONTROL[] controls);

        void onSetAlarmControls(int nResult, ALARM_CONTROL[] controls);

        void onGetTriggerModeControls(int nResult, TRIGGER_MODE_CONTROL[] controls);

        void onSetTriggerModeControls(int nResult, TRIGGER_MODE_CONTROL[] controls);
    }

    private static final AlarmOutManager INSTANCE = new AlarmOutManager();
    /**
     * addIfAbsent keeps a listener from being registered twice, so it hears each result only once.
     */
    private final CopyOnWriteArrayList<AlarmOutListener> listeners = new CopyOnWriteArrayList<AlarmOutListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AlarmOutManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AlarmOutListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(AlarmOutListener listener) {
        listeners.remove(listener);
    }

    public void setAlarmControls(Device device, final ALARM_CONTROL[] controls) {
        // The Answer picks onSetAlarmControls and returns the caller's own array with the result.
        control(device, INetSDK.CTRL_ALARM_OUT, controls, new Answer() {
            @Override
            public void to(AlarmOutListener listener, int result) {
                listener.onSetAlarmControls(result, controls);
            }
        });
    }

    public void setTriggerModeControls(Device device, final TRIGGER_MODE_CONTROL[] controls) {
        // Same path as setAlarmControls, but it reaches onSetTriggerModeControls.
        control(device, INetSDK.CTRL_TRIGGER_MODE, controls, new Answer() {
            @Override
            public void to(AlarmOutListener listener, int result) {
                listener.onSetTriggerModeControls(result, controls);
            }
        });
    }

    private void control(final Device device, final int type, final Object param, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long handle = LoginModule.getInstance().login(device).handle;
                // With a zero handle the command is skipped and the SDK's last error is reported;
                // otherwise the result is 0 if ControlDevice succeeds.
                final int result = handle != 0 && INetSDK.ControlDevice(handle, type, param, 3000) ? 0 : INetSDK.GetLastError();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every listener registered when the loop starts hears each result,
                        // including listeners that did not send the command.
                        for (AlarmOutListener listener : listeners) {
                            answer.to(listener, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Lets control serve both kinds of command while each caller chooses the listener method.
     */
    private interface Answer {
        void to(AlarmOutListener listener, int result);
    }
}
