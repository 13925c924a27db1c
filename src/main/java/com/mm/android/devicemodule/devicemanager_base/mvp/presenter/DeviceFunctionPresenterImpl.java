/*
 * A device whose id is at or above DeviceEntity.CLOUD_ID_OFFSET counts as a cloud device and is
 * asked through LCSDK_RestApi; any other is asked through INetSDK after a login made in
 * queryDevice. Every query method does nothing until initArguments has set a device, and each runs
 * on a new thread. Results are wrapped in an Answer and passed to answer(), which posts them to
 * the main thread and drops them once release has been called or the view is gone. Start-up
 * queries share a single cached login result, while user-requested queries log in every time and
 * show a progress dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ALARMBOX_SOUND_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.CFG_GATEWAY_CAPS;
import com.company.NetSDK.CFG_TAMPER_PROTECT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_HORN;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionView;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a local device through the device SDK (after logging in to it) and a cloud device's cloud
 * what the function menu shows. Each query runs on its own thread; its answer is handed to the page
 * on the main thread, unless the presenter was released meanwhile.
 */
public class DeviceFunctionPresenterImpl extends BasePresenter<DeviceFunctionView> implements DeviceFunctionPresenter {
    /**
     * Every Answer is run through this handler, so the page is only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the posted runnables see a release made from any thread; once set it is
     * never cleared, and no later answer reaches the page.
     */
    private volatile boolean released;
    /**
     * Null until initArguments; reloadDevice may swap it for a fresh copy.
     */
    private Device device;
    /**
     * The login result shared by the silent start-up queries; it is only read and written inside
     * the synchronized firstLogin.
     */
    private LoginHandle firstLogin;

    public DeviceFunctionPresenterImpl(DeviceFunctionView view) {
        super(view);
    }

    /** The device comes under "device" (a Device, local or cloud). */
    @Override
    public void initArguments(Bundle arguments) {
        // A null bundle or a missing key leaves the device null, and every query then returns at
        // once.
        device = arguments == null ? null : (Device) arguments.getSerializable("device");
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void reloadDevice() {
        if (device == null) {
            return;
        }
        if (isCloud()) {
            // Cloud devices are read from the device table of the current account's username, then
            // matched by cloud id.
            String username = AccountConfig.getAccountProvider().getUsername(3);
            for (DeviceEntity entity : DeviceDao.getInstance(MyApplication.getInstance(), username).getDeviceList()) {
                // There is no break, so the last matching entry wins; with no match the current
                // device is kept.
                if (entity.getId() == device.getCloudDevice().getId()) {
                    device = entity.toDevice();
                }
            }
        } else {
            // A local device that is no longer stored keeps its old copy instead of becoming null.
            Device stored = DeviceManager.getInstance().getDeviceById(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
    }

    @Override
    public void release() {
        // Threads already running still finish their work; only the delivery of their answers to
        // the page is dropped.
        released = true;
    }

    @Override
    public void queryShareInfo() {
        if (device == null || !isCloud()) {
            return;
        }
        // When the isShared flag is 1, the only answer is the shared state, and the cloud is not
        // asked for the account list.
        if (device.getCloudDevice().getIsShared() == 1) {
            answer(new Answer() {
                @Override
                public void to(DeviceFunctionView view) {
                    view.onShareStateChanged(true);
                }
            });
            return;
        }
        // The serial number is read before the thread starts, so a later reloadDevice cannot
        // change which device the worker asks about.
        final String sn = device.getCloudDevice().getSN();
        run(new Runnable() {
            @Override
            public void run() {
                final List<SharedAccountEntity> accounts = new ArrayList<SharedAccountEntity>();
                // The cloud call runs on the worker thread; each returned account name becomes one
                // entry, in the order returned.
                for (String account : LCSDK_RestApi.getInstance().getShareAccounts(sn)) {
                    accounts.add(new SharedAccountEntity(account));
                }
                answer(new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onSharedAccounts(accounts);
                    }
                });
            }
        });
    }

    @Override
    public void queryUpgradeInfo() {
        // Local devices, and cloud devices whose platform value is 0, get no upgrade answer at
        // all.
        if (device == null || !isCloud() || device.getCloudDevice().getDevPlatform() == 0) {
            return;
        }
        final String sn = device.getCloudDevice().getSN();
        run(new Runnable() {
            @Override
            public void run() {
                // As used here, index 0 is the running build, 1 the newest build and 2 the package
                // url; a null reply tells the page nothing.
                final String[] version = LCSDK_RestApi.getInstance().getDeviceVersion(sn);
                if (version != null) {
                    answer(new Answer() {
                        @Override
                        public void to(DeviceFunctionView view) {
                            // No fingerprint is supplied, so an empty string is passed.
                            view.onUpgradeInfo(version[2], "", new DeviceVersion(version[0], version[1]));
                        }
                    });
                }
            }
        });
    }

    /** Opens the upgrade when the cloud has a newer build ("deviceSN" and "url"), else tells so. */
    @Override
    public void requestUpgrade() {
        if (device == null || !isCloud()) {
            return;
        }
        final String sn = device.getCloudDevice().getSN();
        run(new Runnable() {
            @Override
            public void run() {
                // Unlike queryUpgradeInfo, a null reply is still answered, with the toast saying
                // there is no newer build.
                final String[] version = LCSDK_RestApi.getInstance().getDeviceVersion(sn);
                answer(new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        // A newer build is offered only when the running build compares lower than
                        // the newest: "3.1" against "3.1.2" gives -1, so the upgrade parameters
                        // are sent.
                        if (version != null && compareVersions(version[0], version[1]) < 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceSN", sn);
                            bundle.putString("url", version[2]);
                            view.onUpgradeParams(bundle);
                        } else {
                            view.showToast(R.string.device_function_upgrade_no_new, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void queryXvrProtectAbility() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                // A device that returns no TamperProtect config is treated as lacking the switch,
                // and the page is told nothing.
                if (INetSDK.GetConfig(handle, "TamperProtect", -1) == null) {
                    return null;
                }
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onXvrProtectStatus(0);
                    }
                };
            }
        }, false);
    }

    @Override
    public void queryXvrProtectSwitch() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                final CFG_TAMPER_PROTECT_INFO info = (CFG_TAMPER_PROTECT_INFO) INetSDK.GetConfig(handle, "TamperProtect", -1);
                // GetLastError is read right after the failed call on the same thread, so it
                // explains that failure.
                final int code = info == null ? INetSDK.GetLastError() : 0;
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        // When the config could not be read, the switch is reported as -1,
                        // together with the error code.
                        view.onXvrSwitchResult(code, info == null ? -1 : (info.bEnable ? 1 : 0));
                    }
                };
            }
        }, false);
    }

    @Override
    public void setXvrProtectEnable(final boolean enable) {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                // The current config is read first and only bEnable is changed, so every other
                // field is written back with the device's own values.
                CFG_TAMPER_PROTECT_INFO info = (CFG_TAMPER_PROTECT_INFO) INetSDK.GetConfig(handle, "TamperProtect", -1);
                // Gives 0 when both the read and the write succeed; otherwise it gives the SDK's
                // last error, whichever step failed.
                final int ret = info != null && set(handle, info, enable) ? 0 : INetSDK.GetLastError();
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onXvrSwitchSet(ret);
                    }
                };
            }

            private boolean set(long handle, CFG_TAMPER_PROTECT_INFO info, boolean enable) {
                info.bEnable = enable;
                return INetSDK.SetConfig(handle, "TamperProtect", -1, info);
            }
        }, true);
    }

    @Override
    public void queryGatewayCapability() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                // A missing gateway capability answer stays silent, like the other start-up
                // queries.
                final CFG_GATEWAY_CAPS caps = (CFG_GATEWAY_CAPS) INetSDK.QueryDevState(handle, "GatewayCaps");
                if (caps == null) {
                    return null;
                }
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onCapability(0, caps.bSupportUSB, caps.bSupportCamera);
                    }
                };
            }
        }, false);
    }

    /** Reads each kind of alarm output the device has; a kind it does not answer for is left out. */
    @Override
    public void queryAlarmOutInfo() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                final AllAlarmOutInfo info = new AllAlarmOutInfo();
                // After a failed login (handle 0) the empty info object is still delivered, so the
                // page always gets an answer.
                if (handle != 0) {
                    ALARM_CONTROL[] outs = (ALARM_CONTROL[]) INetSDK.QueryDevState(handle, "AlarmOut");
                    if (outs != null) {
                        // Each kind of output is filled in only when the device returned it, so a
                        // kind the device lacks stays unset in the info object.
                        info.setSwithMode(0, outs);
                    }
                    TRIGGER_MODE_CONTROL[] modes = (TRIGGER_MODE_CONTROL[]) INetSDK.QueryDevState(handle, "AlarmTriggerMode");
                    if (modes != null) {
                        info.setThreeMode(0, modes);
                    }
                    CFG_EXALARMOUTPUT_INFO[] boxOuts = (CFG_EXALARMOUTPUT_INFO[]) INetSDK.GetConfig(handle, "ExAlarmOut", -1);
                    if (boxOuts != null) {
                        ArrayList<AlarmboxAlarmOutInfo> outputs = new ArrayList<AlarmboxAlarmOutInfo>();
                        // The index in the returned array becomes the output number of each
                        // alarm-box output.
                        for (int i = 0; i < boxOuts.length; i++) {
                            outputs.add(new AlarmboxAlarmOutInfo(i, boxOuts[i]));
                        }
                        info.setAlarmboxMode(0, outputs);
                    }
                    NET_ALARM_HORN[] horns = (NET_ALARM_HORN[]) INetSDK.GetConfig(handle, "AlarmHorn", -1);
                    if (horns != null) {
                        ArrayList<AlarmHornInfo> lights = new ArrayList<AlarmHornInfo>();
                        for (NET_ALARM_HORN horn : horns) {
                            lights.add(new AlarmHornInfo(horn.channel, horn.name, horn.state));
                        }
                        info.setAlarmLightMode(0, lights);
                    }
                }
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onAlarmOutInfo(info);
                    }
                };
            }
        }, true);
    }

    @Override
    public void queryHddState() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                // With handle 0 no query is made, and the result then carries the error left by
                // the failed login.
                final SDK_HARDDISK_STATE state = handle == 0 ? null : (SDK_HARDDISK_STATE) INetSDK.QueryDevState(handle, "HDD");
                final int result = state == null ? INetSDK.GetLastError() : 0;
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.onHddState(result, state);
                    }
                };
            }
        }, true);
    }

    @Override
    public void queryArmSchedule() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                final NET_CFG_ARMSCHEDULE_INFO info = handle == 0 ? null : (NET_CFG_ARMSCHEDULE_INFO) INetSDK.GetConfig(handle, "ArmSchedule", -1);
                final int result = info == null ? INetSDK.GetLastError() : 0;
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        // Closes the progress dialog that queryDevice opened for this user
                        // request.
                        view.dismissProgressDialog();
                        view.onArmScheduleInfo(result, info);
                    }
                };
            }
        }, true);
    }

    @Override
    public void queryAlarmboxSound() {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                final CFG_ALARMBOX_SOUND_INFO info = handle == 0 ? null : (CFG_ALARMBOX_SOUND_INFO) INetSDK.GetConfig(handle, "AlarmboxSound", -1);
                final int result = info == null ? INetSDK.GetLastError() : 0;
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.dismissProgressDialog();
                        view.onSoundConfig(result, info == null ? 0 : info.nLevel);
                    }
                };
            }
        }, true);
    }

    /** position is the chosen entry of the list (0 off, 1 middle, 2 high). */
    @Override
    public void setAlarmboxSoundInfo(final int position) {
        queryDevice(new DeviceQuery() {
            @Override
            public Answer ask(long handle) {
                CFG_ALARMBOX_SOUND_INFO info = new CFG_ALARMBOX_SOUND_INFO();
                // The list position is shifted by one to give the level: position 0 sends level 1
                // and position 2 sends level 3.
                info.nLevel = position + 1;
                // A fresh config is sent with only nLevel set; its other fields keep their default
                // values.
                final int result = handle != 0 && INetSDK.SetConfig(handle, "AlarmboxSound", -1, info) ? 0 : INetSDK.GetLastError();
                return new Answer() {
                    @Override
                    public void to(DeviceFunctionView view) {
                        view.dismissProgressDialog();
                        view.onSetSoundResult(result);
                    }
                };
            }
        }, true);
    }

    private boolean isCloud() {
        // The id range alone tells cloud and local devices apart; it needs a non-null device.
        return device.getId() >= DeviceEntity.CLOUD_ID_OFFSET;
    }

    /** Compares dotted builds part by part, numerically where both parts are digits ("2.9" < "2.10"). */
    public static int compareVersions(String a, String b) {
        // The regex splits on a literal dot; a build without dots is a single part.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < x.length && i < y.length; i++) {
            boolean num = x[i].matches("\\d+") && y[i].matches("\\d+");
            // Leading zeros are stripped but one digit is always kept, so "007" becomes "7" and
            // "0" stays "0".
            String p = num ? x[i].replaceFirst("^0+(?=\\d)", "") : x[i];
            String q = num ? y[i].replaceFirst("^0+(?=\\d)", "") : y[i];
            // For numeric parts the longer string is the larger number, and equal lengths compare
            // as strings, which matches numeric order: "9" against "12" gives 1 - 2 = -1. Any
            // other part uses a plain string comparison.
            int c = num && p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        // When all shared parts are equal, the build with more parts is the greater, so "2.1" is
        // less than "2.1.0".
        return x.length - y.length;
    }

    /**
     * Logs in to the local device on a worker thread and asks it; the query gets handle 0 when the
     * login failed (GetLastError then holds why). A query that is answered anyway (answerAlways)
     * is the user's request: it shows the progress dialog meanwhile and always logs in. The others
     * (the menu's start-up queries) stay silent when the login fails and share one login try, so
     * that opening the menu spends at most one of the device's password tries.
     */
    private void queryDevice(final DeviceQuery query, final boolean answerAlways) {
        if (device == null || isCloud()) {
            return;
        }
        // The device is captured now so that a reloadDevice during the query cannot change which
        // device is asked.
        final Device target = device;
        // Only user requests show the wait dialog; their answers call dismissProgressDialog, or
        // the page handles it.
        if (answerAlways && mView.get() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        run(new Runnable() {
            @Override
            public void run() {
                // User requests log in afresh each time, while start-up queries go through the
                // shared firstLogin.
                LoginHandle handle = answerAlways ? LoginModule.getInstance().login(target) : firstLogin(target);
                // A failed start-up login ends the query without telling the page.
                if (handle.handle == 0 && !answerAlways) {
                    return;
                }
                // ask may return null, and answer() skips a null answer.
                answer(query.ask(handle.handle));
            }
        });
    }

    private synchronized LoginHandle firstLogin(Device target) {
        // A new login is made when none exists yet or when the last one succeeded; once a login
        // fails, that failure is handed to every later start-up query, so no further password try
        // is spent. The lock keeps concurrent start-up threads from logging in at the same time.
        if (firstLogin == null || firstLogin.handle != 0) {
            firstLogin = LoginModule.getInstance().login(target);
        }
        return firstLogin;
    }

    private void run(Runnable task) {
        // A plain new thread for every task, with no pool and no way to cancel it.
        new Thread(task).start();
    }

    private void answer(final Answer answer) {
        if (answer == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceFunctionView view = mView.get();
                // Both checks happen when the runnable runs, so a release made between the post
                // and the run still stops the answer.
                if (!released && view != null) {
                    answer.to(view);
                }
            }
        });
    }

    /**
     * Runs on the worker thread with the login handle, which is 0 after a failed login, and
     * returns the page update to post.
     */
    private interface DeviceQuery {
        /** Asks the device; returns what to tell the page, or null for nothing. */
        Answer ask(long handle);
    }

    /**
     * Applied to the page on the main thread by answer(), and only while the presenter has not
     * been released.
     */
    private interface Answer {
        void to(DeviceFunctionView view);
    }
}
