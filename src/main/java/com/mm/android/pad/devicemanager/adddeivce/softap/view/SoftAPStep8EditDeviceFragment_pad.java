/*
 * Collects a name for an alarm box that has just been put on the network, checks it, then saves
 * the box locally, logs in to it and finishes the add-device flow. A tap on the preview button
 * runs the name checks and then connectAndAddDevice. On a worker thread that method calls
 * buildDevice, which inserts or updates the stored box and sets boxId and boxIsNew. It then logs
 * in, stores the box's alarm parts, copies the phone's time zone into the box's NTP settings,
 * optionally subscribes to push, and opens the alarm box page. The fragment's arguments must carry
 * deviceSN, userName and password.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.buss.commonmodule.config.ListenerHub;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.GetConfigParam;
import com.mm.params.GetConfigResult;
import com.mm.params.SetConfigParam;
import com.mm.params.SetConfigResult;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

public class SoftAPStep8EditDeviceFragment_pad extends BaseMvpFragment implements View.OnClickListener {
    private ImageView checkBox;
    private ImageView soundOnlyImage;
    private Bundle arguments;
    private ClearPasswordEditText nameEdit;

    /**
     * Acts only on a back request whose flag matches the one initView posts, so back events meant
     * for other steps leave this page in place.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FragmentFlagMessageEvent) {
            if ("go_back_action".equals(event.getCode())) {
                if ("device_manager_softap_step8_alarm_fragment_flag".equals(((FragmentFlagMessageEvent) event).getBundle().getString("go_back_flag"))) {
                    AddDeviceNavigator.popToPreviousStep(this);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.device_soft_ap_step8_edit_device_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        // Kept for buildDevice, which reads deviceSN, userName and password from it later.
        arguments = getArguments();

        Bundle bt = new Bundle();
        bt.putString("add_device_title_intent", getString(R.string.smartconfig_step2));
        // Registers this step's flag and title with the host; the same flag is what onMessageEvent
        // later matches for back navigation.
        new FragmentFlagEvent("device_manager_softap_step8_alarm_fragment_flag", bt).post();

        nameEdit = (ClearPasswordEditText) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name);
        nameEdit.setNeedEye(false);
        checkBox = (ImageView) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_check);
        checkBox.setOnClickListener(this);
        view.findViewById(R.id.deivce_soft_ap_step8_edit_device_preview_btn).setOnClickListener(this);
       // The push box starts ticked, so a subscription is attempted unless the user clears it.
       selectCheck();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    private void selectCheck(){
        checkBox.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps are dropped so only one connect thread is started.
        if (!CommonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.deivce_soft_ap_step8_edit_device_check:
                    checkBox.setSelected(!checkBox.isSelected());
                    break;
                case R.id.soundOnlyImage:
                    soundOnlyImage.setSelected(!soundOnlyImage.isSelected());
                    break;
                case R.id.deivce_soft_ap_step8_edit_device_preview_btn:
                    // Checks run in order: empty name, invalid name, then a name already used by a
                    // type-2 device, the type buildDevice gives the box. The first failure shows a
                    // toast and stops. getDeviceName trims, so "   " counts as empty.
                    if ("".equals(getDeviceName())){
                        showToast(R.string.device_soft_ap_step8_device_name_null, 0);
                        return;
                    }else if(!CommonUtils.isValidName(getDeviceName())){
                        showToast(R.string.common_name_invalid, 0);
                        return;
                    }else if(DeviceManager.getInstance().isDeviceNameExist(getDeviceName(), 2)){
                        showToast(R.string.dev_msg_dev_exsit, 0);
                        return;
                    }else{
                        connectAndAddDevice();
                    }
                    break;
            }
        }
    }

    public String getDeviceName() {
        return nameEdit.getText().toString().trim();
    }

    private void connectAndAddDevice() {
        // The dialog cannot be cancelled, so the user waits until the thread dismisses it.
        showProgressDialog(R.string.common_msg_wait, false);
        // Login and SDK calls run off the UI thread. The dialog is hidden; the alarm box page opens
        // only after a good login.
        Thread connectTh = new Thread() {
            public void run() {
                SoftAPStep8EditDeviceFragment_pad.this.buildDevice();
                AlarmBoxDevice akeDevice = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(boxId);
                LoginHandle handle = LoginModule.getInstance().login(akeDevice);
                // A zero handle means login failed. A box that buildDevice has just inserted is
                // deleted so the failed attempt leaves no record. A box that already existed keeps
                // the values buildDevice wrote to it.
                if (handle.handle == 0L) {
                    if (boxIsNew) {
                        DeviceManager.getInstance().deleteDevice(boxId);
                    }
                    showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), 0);
                    dismissProgressDialog();
                    return;
                } else {
                    ArrayList<AlarmPart> alarmParts = AlarmBoxHelper.getAlarmParts(getActivity(), handle, akeDevice);
                    if (alarmParts != null && alarmParts.size() > 0) {
                        AlarmPartDao.getInstance().addAlarmParts(alarmParts);
                    }
                    // NTP or push failures do not stop the flow; the alarm box page still opens.
                    syncNtp(handle);
                    // The && short-circuits, so no subscription is sent when the box is unticked.
                    // The alarm flag is saved only when subscribeVto returns true. The topic is
                    // the package name with dots replaced by underscores, plus "_alarmbox": "a.b"
                    // gives "a_b_alarmbox".
                    if (checkBox.isSelected() && PushManager.getInstance().subscribeVto(handle.handle, PushManager.getInstance().getRegisterId(getActivity()),
                            getActivity().getPackageName().replace(".", "_") + "_alarmbox", 500654080L, AlarmBoxHelper.getPushMethods(), akeDevice.getUid(), akeDevice.getDeviceName(), 2)) {
                        akeDevice.setAlarm(true);
                        DeviceManager.getInstance().updateDevice(akeDevice);
                    }
                    //登录成功
                    AlarmBoxHelper.refreshAlarmBoxList(getActivity());
                }
                // Reached only after a good login; the failure branch returns earlier.
                dismissProgressDialog();
                openAlarmBoxPage();
            }
        };
        connectTh.start();
    }
    /**
     * Written by buildDevice and read afterwards on the same worker thread and by
     * openAlarmBoxPage.
     */
    private int boxId;
    private boolean boxIsNew;
    /**
     * A box counts as existing when one with the same ip, port and type is stored. A new box is
     * inserted and marked new. An existing one is overwritten with the entered name and
     * credentials under its old id.
     */
    public Device buildDevice() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        // A fresh random uid is made on every call.
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(nameEdit.getText().toString().trim());
        // The serial number is kept in the ip field, which is the key for both the existence check
        // and getDeviceByIp.
        device.setIp(arguments.getString("deviceSN"));
        device.setDeviceType(0);
        device.setUserName(arguments.getString("userName"));
        device.setPassWord(arguments.getString("password"));
        device.setPort("37777");
        if (!DeviceManager.getInstance().isDeviceExist(device.getIp(), device.getPort(), device.getType())) {
            DeviceManager.getInstance().addDevice(device);
            // The id comes from the last insert into the "devices" table, since addDevice returns
            // nothing here.
            boxId = DBHelper.getInstance().getLastInsertId("devices");
            device.setId(boxId);
            boxIsNew = true;
        } else {
            boxIsNew = false;
            Device oldDevice = DeviceManager.getInstance().getDeviceByIp(device.getIp());
            // If no box is found by ip alone, boxId keeps whatever value it held before.
            if (oldDevice != null) {
                device.setId(oldDevice.getId());
                DeviceManager.getInstance().updateDevice(device);
                boxId = oldDevice.getId();
            }
        }
        return device;
    }

    /**
     * Read-modify-write: the box's current NTP config is loaded into info, so its other fields
     * keep the box's values. Only the enable flag and time zone are changed before info is written
     * back. A failed read logs "error1" and a failed write logs "error2", each with the SDK's last
     * error; neither is reported to the user.
     */
    private void syncNtp(LoginHandle handle){
        CFG_NTP_INFO info = new CFG_NTP_INFO();
        // 获取NTP配置
        GetConfigParam getParam = new GetConfigParam();
        getParam.channel = -1;
        getParam.configName = "NTP";

        GetConfigResult getResult = new GetConfigResult();
        getResult.config = info;

        if( ListenerHub.getInstance().getConfig(handle.handle, getParam, getResult) ){
            info.bEnable = true;
            info.emTimeZoneType = getTimeZoneIndex();
            // 设置NTP配置
            SetConfigParam setParam = new SetConfigParam();
            setParam.channel = -1;
            setParam.configName = "NTP";
            setParam.config = info;

            SetConfigResult setResult = new SetConfigResult();
            if( ListenerHub.getInstance().setConfig(handle.handle, setParam, setResult) ){
                LogHelper.i("info", "ntp ok", null);
            }else{
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        }else{
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Maps the phone's standard offset from UTC, in seconds, to the box's time zone index. Offsets
     * east of UTC take 1 to 19 in ascending order and offsets west take 20 to 32. For example,
     * UTC+8 is 28800, giving 13, and UTC-5 is -18000, giving 25. Any offset not listed, such as
     * -9:30 (-34200), returns -1.
     */
    private int getTimeZoneIndex() {
        int index = -1;

        //当前设备的时区
        TimeZone tz = TimeZone.getDefault();

        //当前时区离0时区的秒差
        int gmtOffset = tz.getRawOffset() / 1000;
        switch (gmtOffset) {
            case 0:
                index = 0;
                break;
            case -3600:
                index = 20;
                break;
            case -7200:
                index = 21;
                break;
            case -10800:
                index = 22;
                break;
            case -12600:
                index = 23;
                break;
            case -14400:
                index = 24;
                break;
            case -18000:
                index = 25;
                break;
            case -21600:
                index = 26;
                break;
            case -25200:
                index = 27;
                break;
            case -28800:
                index = 28;
                break;
            case -32400:
                index = 29;
                break;
            case -36000:
                index = 30;
                break;
            case -39600:
                index = 31;
                break;
            case -43200:
                index = 32;
                break;
            case 3600:
                index = 1;
                break;
            case 7200:
                index = 2;
                break;
            case 10800:
                index = 3;
                break;
            case 12600:
                index = 4;
                break;
            case 14400:
                index = 5;
                break;
            case 16200:
                index = 6;
                break;
            case 18000:
                index = 7;
                break;
            case 19800:
                index = 8;
                break;
            case 20700:
                index = 9;
                break;
            case 21600:
                index = 10;
                break;
            case 23400:
                index = 11;
                break;
            case 25200:
                index = 12;
                break;
            case 28800:
                index = 13;
                break;
            case 32400:
                index = 14;
                break;
            case 34200:
                index = 15;
                break;
            case 36000:
                index = 16;
                break;
            case 39600:
                index = 17;
                break;
            case 43200:
                index = 18;
                break;
            case 46800:
                index = 19;
                break;
            default:
                break;
        }
        return index;
    }

    private void openAlarmBoxPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("box_id", boxId);
        bundle.putInt("source", 11);
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
        // Finishing the hosting activity closes the whole add-device flow after the navigation
        // request.
        getActivity().finish();
    }
}
