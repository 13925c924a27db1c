/*
 * Shows the settings page for one device on the tablet layout and turns taps into navigation,
 * device calls and deletion. initData hands the fragment arguments to the presenter, and
 * refreshDeviceViews then picks the visible rows from the device the presenter holds. initData
 * also starts the share, upgrade, XVR and gateway queries, whose answers come back through the
 * DeviceFunctionView callbacks further down. Most taps post a FragmentFlagEvent with action
 * "device_manager_3page_action" and a bundle whose "device_manager_3page_flag_key" names the next
 * page. Other taps ask the presenter first and continue in a callback. Ids at or above 1000000
 * take the cloud branches and lower ids the local ones, in display, preview and delete alike.
 */
package com.mm.android.pad.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.door.eventmassage.DoorEventMessageManager;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.provider.AccountConfig;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionPresenterImpl;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.PathUtils;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmPart;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.ChannelDao2;
import com.mm.db.AlarmPartDao;
import com.mm.db.AlarmChannelManager;
import com.mm.db.AlarmBoxManager;
import com.mm.db.DeviceManager;
import com.mm.db.MessageDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type, but initPresenter always builds a DeviceFunctionPresenterImpl
 * and casts it to T without a check, so T must be a type that implementation satisfies. The
 * fragment is also the listener that UnShareConfigTask reports to, through onShareConfigResult.
 */
public class DeviceFunctionFragment_pad<T extends DeviceFunctionPresenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, UnShareConfigTask.OnShareConfigResultListener,DeviceFunctionView {
    /**
     * Holds the page title. refreshDeviceViews fills it with the cloud device name for cloud
     * devices and with the local device name otherwise.
     */
    private TextView titleView;
    private View editView;
    private View shareView;
    private View volumeView;
    private View aboutVtoView;
    private View aboutRingView;
    private View cloudUpgradeView;
    private View timeZoneView;
    private View pirView;
    private View remoteConfigView;
    private View alarmOutView;
    private View sdManagerView;
    private View alarmboxTimeView;
    private View alarmboxSoundView;
    private View startPreviewView;
    /**
     * Status text beside the share row. It is written by onSharedAccounts, onShareStateChanged,
     * the share-list size event and the result for request 201, and it is set to an empty string
     * when the share count is 0.
     */
    private TextView shareValueView;
    /**
     * Written only by onUpgradeInfo, with either the "no new" or the "has new" upgrade text.
     */
    private TextView cloudUpgradeValueView;
    /**
     * Only onCapability changes this row's visibility; refreshDeviceViews only disables and fades
     * it for shared cloud devices.
     */
    private View gatewayInfoView;
    private View xvrProtectView; //xvr 盾
    /**
     * Its selected state stands for the current protect setting. A tap asks the presenter for the
     * opposite value, and the state flips only after onXvrSwitchSet reports success.
     */
    private ImageView xvrProtectSwitch; //xvr开关
    /**
     * Kept across onCreateView calls so that the fragment inflates and initializes its layout only
     * once per instance.
     */
    private View rootView;
    private View otherParametersView;

    //USB摄像头
    private boolean usbCap;
    /**
     * Set together with usbCap in onCapability and passed to the gateway page when its row is
     * tapped. Both stay false unless a capability report contains a true flag.
     */
    private boolean cameraCap;

    /**
     * Looks up every row, keeps the ones that refreshDeviceViews shows or hides in fields, and
     * sends all clicks to onClick. Must run after inflation and before initData, because
     * refreshDeviceViews writes into these fields.
     */
    @Override
    protected void initView(View view) {
        ImageView backIcon = (ImageView) view.findViewById(R.id.title_left_image);
        backIcon.setBackgroundResource(R.drawable.title_btn_back);
        // The back icon is hidden here even though it keeps its listener; the delete icon in the
        // title bar shares the delete row's branch in onClick.
        backIcon.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);

        ImageView deleteIcon = (ImageView) view.findViewById(R.id.title_right_image);
        deleteIcon.setBackgroundResource(R.drawable.hd_common_softkey_delete_selector);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title_center);

        editView = view.findViewById(R.id.device_function_edit);
        editView.setOnClickListener(this);

        volumeView = view.findViewById(R.id.device_function_volume);
        volumeView.setOnClickListener(this);

        aboutVtoView = view.findViewById(R.id.device_function_about_vto);
        aboutVtoView.setOnClickListener(this);

        shareView = view.findViewById(R.id.device_function_share);
        shareView.setOnClickListener(this);

        cloudUpgradeView = view.findViewById(R.id.device_function_cloud_upgrade);
        cloudUpgradeView.setOnClickListener(this);

        aboutRingView = view.findViewById(R.id.device_function_about_ring);
        aboutRingView.setOnClickListener(this);

        timeZoneView = view.findViewById(R.id.device_function_cloud_time_zone);
        timeZoneView.setOnClickListener(this);

        pirView = view.findViewById(R.id.device_function_cloud_pir);
        pirView.setOnClickListener(this);

        remoteConfigView = view.findViewById(R.id.device_function_cloud_remote_config);
        remoteConfigView.setOnClickListener(this);

        alarmOutView = view.findViewById(R.id.device_function_cloud_alarm_out);
        alarmOutView.setOnClickListener(this);

        sdManagerView = view.findViewById(R.id.device_function_cloud_sd_manager);
        sdManagerView.setOnClickListener(this);

        alarmboxTimeView = view.findViewById(R.id.device_function_alarmbox_time_set);
        alarmboxTimeView.setOnClickListener(this);

        alarmboxSoundView = view.findViewById(R.id.device_function_alarmbox_sound_set);
        alarmboxSoundView.setOnClickListener(this);

        startPreviewView = view.findViewById(R.id.device_function_start_preview);
        startPreviewView.setOnClickListener(this);

        // Kept only as a local, since no code here changes the delete row's visibility or enabled
        // state.
        View delete = view.findViewById(R.id.device_function_delete);
        delete.setOnClickListener(this);

        shareValueView = (TextView) view.findViewById(R.id.device_function_share_value);

        cloudUpgradeValueView = (TextView) view.findViewById(R.id.device_function_cloud_upgrade_value);

        gatewayInfoView = view.findViewById(R.id.device_function_cloud_gateway_info);
        gatewayInfoView.setOnClickListener(this);

        // The row itself gets no listener; only the switch inside it reacts to taps. The row stays
        // as the layout defines it until onXvrProtectStatus makes it visible.
        xvrProtectView = view.findViewById(R.id.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView) view.findViewById(R.id.xvr_protect_switch);
        xvrProtectSwitch.setOnClickListener(this);

        otherParametersView = view.findViewById(R.id.device_function_other_parameters);
        otherParametersView.setOnClickListener(this);
    }

    /**
     * Handles events from sibling pages after the base class has seen them. A share-list size
     * event updates the share status text. A local or cloud device edit event reloads the device
     * into the presenter and redraws the rows, so a renamed device shows its new title. The
     * presenter null check skips the reload when no presenter exists yet.
     */
    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FragmentFlagEvent) {
            if ("modify_sharelist_size_action".equals(event.getCode())) {
                // A missing "CurrentShareNum" key reads as 0, which clears the status text. For
                // example, 2 gives the "has share" text and 0 gives an empty string.
                int currentNum = ((FragmentFlagEvent) event).getBundle().getInt("CurrentShareNum", 0);

                if (currentNum > 0) {
                    shareValueView.setText(R.string.device_function_share_has_share);
                } else {
                    shareValueView.setText("");
                }
            } else if ("modify_local_device_info_action".equals(event.getCode()) || "modify_cloud_device_info_action".equals(event.getCode())) {
                if (mPresenter != null) {
                    mPresenter.reloadDevice();
                    refreshDeviceViews();
                }
            }
        }

        // Event 154 is the answer from the sound-level picker that onSoundConfig opens. The device
        // id comparison ignores picks made for some other device.
        if (event instanceof ActionEvent) {
            Bundle bundle = ((ActionEvent) event).getBundle();
            Device device = (Device) bundle.getSerializable("Device");
            int id = bundle.getInt("eventId", 0);
            switch (id) {
                case 154:
                    if (device != null && device.getId() == mPresenter.getDevice().getId()) {
                        LogHelper.d("blue","go setAlarmboxSoundInfo",null);
                        ArrayList<Integer> positionResult = bundle.getIntegerArrayList("item_selected_ids");
                        // The first selected id is the picker row index, and it goes to the
                        // presenter unchanged. For example, picking the third row sends 2.
                        int position = positionResult.get(0);
                        mPresenter.setAlarmboxSoundInfo(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inflates and initializes only on the first call. Later calls return the cached rootView
     * after removing it from its old parent, because an Android view can have only one parent and
     * attaching it again would throw. As a result, presenter creation and the initial queries run
     * once per fragment instance, not once per view creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.initialized = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_function_pad, container, false);
            // Both initPresenter and initView must run before initData, which reads the presenter
            // and writes into the views.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Overriding with an empty body keeps the base class version from running, so no second setup
     * happens after onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //视图在onCreateView中创建
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the concrete presenter receives this fragment as its view and reports
        // every result back through the callbacks below.
        mPresenter = (T) new DeviceFunctionPresenterImpl(this);
    }

    /**
     * The arguments must reach the presenter first, because refreshDeviceViews and all four
     * queries read the device that the presenter builds from them. The queries answer later
     * through the view callbacks, so the share text, upgrade text, XVR row and gateway row may
     * change after this method returns.
     */
    @Override
    protected void initData() {
        mPresenter.initArguments(this.getArguments());
        refreshDeviceViews();

        mPresenter.queryShareInfo();
        mPresenter.queryUpgradeInfo();
        mPresenter.queryXvrProtectAbility();
        mPresenter.queryGatewayCapability();

    }

    /**
     * Releases the presenter before the base teardown so that its work stops while the fragment
     * still exists.
     */
    @Override
    public void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }

    /**
     * Sets row visibility, and for shared cloud devices the enabled state, from the presenter's
     * device alone. It reads nothing over the network. It is called again after every reload, so
     * each row it may hide in one case is shown again in another. When the device is null only a
     * log line is written and the rows keep their current state.
     */
    protected void refreshDeviceViews() {
        Device device = mPresenter.getDevice();
        if (device != null) {
            // Ids at or above 1000000 are treated as cloud devices, so the title and every check
            // in this branch read getCloudDevice().
            if (device.getId() >= 1000000) {
                titleView.setText(device.getCloudDevice().getDeviceName());
                // Platform 2 with type 5 shows the share, PIR and ring rows and hides volume and
                // VTO. Platform 2 with type 6 does the reverse and also hides share. Every other
                // pair shows share only among these five rows.
                if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 5) {
                    shareView.setVisibility(View.VISIBLE);
                    pirView.setVisibility(View.VISIBLE);
                    aboutRingView.setVisibility(View.VISIBLE);
                    volumeView.setVisibility(View.GONE);
                    aboutVtoView.setVisibility(View.GONE);
                } else if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                    pirView.setVisibility(View.GONE);
                    aboutRingView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                    aboutVtoView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                    pirView.setVisibility(View.GONE);
                    aboutRingView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.GONE);
                    aboutVtoView.setVisibility(View.GONE);
                }


                // The time zone row is set again in the next block, so its final state is: hidden
                // for type 6, otherwise hidden for platform 0, otherwise shown. For example,
                // platform 2 with type 6 ends with upgrade shown and with time zone and preview
                // hidden.
                if (device.getCloudDevice().getDevPlatform() == 0) {
                    cloudUpgradeView.setVisibility(View.GONE);
                    timeZoneView.setVisibility(View.GONE);
                } else {
                    cloudUpgradeView.setVisibility(View.VISIBLE);
                    timeZoneView.setVisibility(View.VISIBLE);
                }

                if (device.getCloudDevice().getDeviceType() == 6) {
                    timeZoneView.setVisibility(View.GONE);
                    startPreviewView.setVisibility(View.GONE);
                } else {
                    if (device.getCloudDevice().getDevPlatform() == 0) {
                        timeZoneView.setVisibility(View.GONE);
                    } else {
                        timeZoneView.setVisibility(View.VISIBLE);
                    }
                    startPreviewView.setVisibility(View.VISIBLE);
                }

                // Remote config, alarm out and SD rows are local-device features and are always
                // hidden for cloud devices.
                remoteConfigView.setVisibility(View.GONE);
                alarmOutView.setVisibility(View.GONE);
                sdManagerView.setVisibility(View.GONE);
                // A shared device (isShared 1) keeps its rows but has them disabled and faded to
                // half opacity. A disabled Android view does not deliver clicks, so onClick never
                // sees these rows. Preview and delete stay usable, so a shared device can still be
                // removed through deleteSharedCloudDevice.
                if (device.getCloudDevice().getIsShared() == 1) {
                    editView.setEnabled(false);
                    editView.setAlpha(0.5f);

                    volumeView.setEnabled(false);
                    volumeView.setAlpha(0.5f);

                    aboutVtoView.setEnabled(false);
                    aboutVtoView.setAlpha(0.5f);

                    shareView.setEnabled(false);
                    shareView.setAlpha(0.5f);

                    cloudUpgradeView.setEnabled(false);
                    cloudUpgradeView.setAlpha(0.5f);

                    aboutRingView.setEnabled(false);
                    aboutRingView.setAlpha(0.5f);

                    timeZoneView.setEnabled(false);
                    timeZoneView.setAlpha(0.5f);

                    pirView.setEnabled(false);
                    pirView.setAlpha(0.5f);

                    gatewayInfoView.setEnabled(false);
                    gatewayInfoView.setAlpha(0.5f);
                    //xvr防盗功能直接不能点
                    xvrProtectView.setEnabled(false);
                    xvrProtectView.setAlpha(0.5f);
                }
                otherParametersView.setVisibility(View.GONE);

            } else {
                // Local branch: the title comes from the local name, preview is always offered,
                // and every cloud-only row is hidden.
                startPreviewView.setVisibility(View.VISIBLE);
                titleView.setText(device.getDeviceName());

                volumeView.setVisibility(View.GONE);
                aboutVtoView.setVisibility(View.GONE);

                shareView.setVisibility(View.GONE);
                cloudUpgradeView.setVisibility(View.GONE);
                timeZoneView.setVisibility(View.GONE);
                pirView.setVisibility(View.GONE);
                aboutRingView.setVisibility(View.GONE);
                //pad精简版没有远程配置
                if (device.getType() == 2 || device.getType() == 1) {
                    remoteConfigView.setVisibility(View.GONE);
                    alarmOutView.setVisibility(View.GONE);
                    sdManagerView.setVisibility(View.GONE);
                } else {
                    if (CommonUtils.isPadLiteEdition()) {
                        remoteConfigView.setVisibility(View.GONE);
                    } else {
                        remoteConfigView.setVisibility(View.VISIBLE);
                    }
                    alarmOutView.setVisibility(View.VISIBLE);
                    sdManagerView.setVisibility(View.VISIBLE);
                }
                // The alarm box schedule and sound rows appear only for type 2, whose clicks go to
                // queryArmSchedule and queryAlarmboxSound.
                if (device.getType() == 2) {
                    alarmboxTimeView.setVisibility(View.VISIBLE);
                    alarmboxSoundView.setVisibility(View.VISIBLE);
                } else {
                    alarmboxTimeView.setVisibility(View.GONE);
                    alarmboxSoundView.setVisibility(View.GONE);
                }
                //其他参数
                if (device.getType() == 2 || device.getType() == 1 || device.getType() == 3) {
                    otherParametersView.setVisibility(View.GONE);
                } else {
                    otherParametersView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            LogHelper.d("blue", "presenter get device is null", null);
        }
    }

    /**
     * Handles pages that were started for a result. Codes 200 and 204 reload and redraw the
     * device, 201 carries the new share count, and 118 with RESULT_OK carries a picker choice.
     * super is called last, after this local handling.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 200
                || requestCode == 204) {
            if (mPresenter != null) {
                mPresenter.reloadDevice();
                refreshDeviceViews();
            }
        }
        // For example, a result with CurrentShareNum 3 shows the "has share" text; 0 or a missing
        // extra clears it. A null data intent leaves the text unchanged.
        if (requestCode == 201 && data != null) {
            int currentNum = data.getIntExtra("CurrentShareNum", 0);
            if (currentNum > 0) {
                shareValueView.setText(R.string.device_function_share_has_share);
            } else {
                shareValueView.setText("");
            }
        }
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            // The same picker contract as event 154 in onMessageEvent: the first selected id
            // becomes the sound setting. This path has no device id check.
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            int id = selectedIds.get(0);
            switch (eventId) {
                case 154:
                    mPresenter.setAlarmboxSoundInfo(id);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the edit action event before any click is handled, including back and delete.
     * Navigation cases build a bundle and post it. Cases that need data from the device call the
     * presenter and continue in one of the callbacks below.
     */
    @Override
    public void onClick(View v) {
        new FragmentFlagEvent("devicemanager_3page_edit_action").post();
        int id = v.getId();
        // Built for every click but used only by the PIR case, which starts an activity directly.
        Intent intent = new Intent();
        switch (id) {
            case R.id.title_left_image: {
                getFragmentManager().popBackStack();
                break;
            }
            // The delete icon in the title bar and the delete row share this path. A shared cloud
            // device is unshared from this account, an owned cloud device is unbound, and a local
            // device goes through a confirm dialog and local deletion.
            case R.id.title_right_image:
            case R.id.device_function_delete: {
                Device currentDevice = mPresenter.getDevice();
                if (currentDevice != null) {
                    if (currentDevice.getId() >= 1000000) {
                        if (currentDevice.getCloudDevice().getIsShared() == 1) {
                            deleteSharedCloudDevice(currentDevice);
                        } else {
                            unbindCloudDevice(currentDevice);
                        }
                    } else {
                        confirmDeleteDevice(currentDevice);
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            }
            // Cloud devices open the cloud edit page with the cloud entity. Local types 0, 1 and 2
            // each open their own detail page, and any other local type does nothing. The type 0
            // and type 1 bundles differ only in the flag key.
            case R.id.device_function_edit:
                if (mPresenter.getDevice() != null) {
                    if (mPresenter.getDevice().getId() >= 1000000) {
                        Bundle data = new Bundle();
                        data.putSerializable("device", mPresenter.getDevice().getCloudDevice());
                        data.putString("device_manager_3page_flag_key","device_manager_cloud_device_edit_fragment_flag");
                        new FragmentFlagEvent("device_manager_3page_action",data).post();
                    } else {
                        if (mPresenter.getDevice().getType() == 0) {
                            Bundle data = new Bundle();
                            data.putString("type","edit");
                            data.putInt("id",mPresenter.getDevice().getId());
                            data.putString("name",mPresenter.getDevice().getDeviceName());
                            data.putString("from","deviceFunction");
                            data.putString("device_manager_3page_flag_key","device_manager_cctv_detail_fragment_flag");
                            new FragmentFlagEvent("device_manager_3page_action",data).post();
                        } else if (mPresenter.getDevice().getType() ==  1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "edit");
                            bundle.putInt("id", mPresenter.getDevice().getId());
                            bundle.putString("name", mPresenter.getDevice().getDeviceName());
                            bundle.putString("from", "deviceFunction");
                            bundle.putString("device_manager_3page_flag_key","device_manager_door_detail_fragment_flag");
                            new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                        } else if (mPresenter.getDevice().getType() ==  2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", mPresenter.getDevice().getDeviceName());
                            bundle.putString("sn",mPresenter.getDevice().getIp());
                            bundle.putInt("id",mPresenter.getDevice().getId());
                            bundle.putInt("type",mPresenter.getDevice().getDeviceType());
                            bundle.putInt("action",0);
                            bundle.putString("from", "deviceFunction");

                            bundle.putString("device_manager_3page_flag_key","device_manager_alarm_detail_fragment_flag");
                            new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                        }
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }

                break;
            // No cloud null check is needed beyond the device check, because refreshDeviceViews
            // makes this row visible only in its cloud branch. The bundle carries type 1 along
            // with the cloud entity.
            case R.id.device_function_cloud_time_zone:
                if (mPresenter.getDevice() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceEntity", mPresenter.getDevice().getCloudDevice());
                    bundle.putInt("type",1);
                    bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_timezone_fragment_flag");
                    new FragmentFlagEvent("device_manager_3page_action",bundle).post();

                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            // Volume and about-VTO pass getIp as "devSN" and do not check the device for null.
            // These rows are visible only for cloud platform 2 type 6 devices.
            case R.id.device_function_volume: {
                Bundle bundle = new Bundle();
                bundle.putString("devSN", mPresenter.getDevice().getIp());
                bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_ring_volume_config_fragment_flag");
                new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                break;
            }
            case R.id.device_function_about_vto: {
                Bundle bundle = new Bundle();
                bundle.putString("devSN", mPresenter.getDevice().getIp());
                bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_ring_about_doorbell_fragment_flag");
                new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                break;
            }
            // Passes the cloud entity; the row is shown only for cloud platform 2 type 5 devices.
            case R.id.device_function_about_ring: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceEntity", mPresenter.getDevice().getCloudDevice());
                bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_about_ring_fragment_flag");
                new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                break;
            }
            // Unlike the other rows, PIR starts VTOMotionActivity directly, passing getIp as "sn",
            // instead of posting a page event.
            case R.id.device_function_cloud_pir: {
                if (mPresenter.getDevice() != null) {
                    intent.putExtra("sn", mPresenter.getDevice().getIp());
                    intent.setClass(getActivity(), VTOMotionActivity.class);
                    startActivity(intent);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            }
            // Passes the whole Device. The share list reports its size back through
            // modify_sharelist_size_action or through request code 201.
            case R.id.device_function_share:
                if (mPresenter.getDevice() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shareDevice", mPresenter.getDevice());
                    bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_share_list_fragment_flag");
                    new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            // The presenter builds the upgrade parameters and hands them to onUpgradeParams, which
            // opens the upgrade page.
            case R.id.device_function_cloud_upgrade: {
                mPresenter.requestUpgrade();
                break;
            }
            // Forwards the capability flags stored by onCapability, so the gateway page knows
            // whether USB, camera or both were reported.
            case R.id.device_function_cloud_gateway_info: {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("dev", mPresenter.getDevice());
                bundle1.putBoolean("usbCap", usbCap);
                bundle1.putBoolean("cameraCap", cameraCap);
                bundle1.putString("device_manager_3page_flag_key","device_manager_about_gateway_fragment_flag");
                new FragmentFlagEvent("device_manager_3page_action",bundle1).post();
                break;
            }
            // The permission check comes first. Its break leaves the switch before anything is
            // posted, and the only feedback is a short toast.
            case R.id.device_function_cloud_remote_config:
                if (mPresenter.getDevice() != null) {
                    if (DeviceManager.getInstance().isNoPermission(mPresenter.getDevice())) {
                        showToast(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                        break;
                    }
                    Bundle bundleRemoteConfig = new Bundle();
                    bundleRemoteConfig.putInt("id", mPresenter.getDevice().getId());
                    bundleRemoteConfig.putString("device_manager_3page_flag_key","device_manager_teleconfig_fragment_flag");
                    new FragmentFlagEvent("device_manager_3page_action",bundleRemoteConfig).post();
                }else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
                break;
            // The reply arrives in onAlarmOutInfo, which decides whether the alarm-out page opens.
            case R.id.device_function_cloud_alarm_out:
                mPresenter.queryAlarmOutInfo();
                break;
            // The reply arrives in onHddState, which opens the disk page only when at least one
            // disk is reported.
            case R.id.device_function_cloud_sd_manager: {
                mPresenter.queryHddState();
            }
            break;
            //xvr防拆功能
            case R.id.xvr_protect_switch: {
                showProgressDialog(R.string.common_msg_wait, false);
                mPresenter.setXvrProtectEnable(!v.isSelected());
            }
            break;
            // The reply arrives in onArmScheduleInfo, which opens the alarm box config page with
            // the schedule.
            case R.id.device_function_alarmbox_time_set: {
                mPresenter.queryArmSchedule();
                break;
            }
            // The reply arrives in onSoundConfig, which opens a three-choice picker with the
            // current level selected.
            case R.id.device_function_alarmbox_sound_set:{
                mPresenter.queryAlarmboxSound();
                break;
            }
            //其他参数
            case R.id.device_function_other_parameters: {
                // Only type 0 devices open the page. Other types for which refreshDeviceViews
                // shows this row get no response to the tap.
                if(mPresenter.getDevice() != null && mPresenter.getDevice().getType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("getsolarsystem", mPresenter.getDevice());
                    bundle.putString("device_manager_3page_flag_key","device_manager_other_params");
                    new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                }
                break;
            }
            // Cloud devices open preview directly by serial number. Local devices must log in
            // first, so connectAndOpenDevice runs the login off the UI thread.
            case R.id.device_function_start_preview: {
                if (mPresenter.getDevice() != null) {
                    if (mPresenter.getDevice().getId() >= 1000000) {
                        openCloudPreview(mPresenter.getDevice());
                    } else {
                        connectAndOpenDevice(mPresenter.getDevice());
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the per-device path under the account root that confirmDeleteDevice sends as the
     * cloud key. The suffix comes from getType: 0 CCTV, 1 DOOR, 2 ALARM, and anything else keeps
     * the CCTV default. getDeviceType 0, 1, 2, 4 and 5 give ip_NAME, 3 also inserts the port, and
     * any other value gives an empty key. For example, ip "host", type 1, deviceType 3 and port 80
     * give "host_80_DOOR".
     */
    protected String buildDeviceKey(Device device) {
        String deviceKey;
        String name = "CCTV";
        switch (device.getType()) {
            case 0:
                name = "CCTV";
                break;
            case 1:
                name = "DOOR";
                break;
            case 2:
                name = "ALARM";
                break;
            default:
                break;
        }
        switch (device.getDeviceType()) {
            case 0:
                deviceKey = device.getIp() + "_" + name;
                break;
            case 1:
                deviceKey = device.getIp() + "_" + name;
                break;
            case 2:
                deviceKey = device.getIp() + "_" + name;
                break;
            case 3:
                deviceKey = device.getIp() + "_" + device.getPort() + "_" + name;
                break;
            case 4:
                deviceKey = device.getIp() + "_" + name;
                break;
            case 5:
                deviceKey = device.getIp() + "_" + name;
                break;
            default:
                deviceKey = "";
                break;
        }
        return PathUtils.buildPath(AccountConfig.getInstance().getRootPath(), deviceKey);
      }

    /**
     * Runs the blocking device login on a new thread, then opens the live page that matches the
     * device kind. A handle of 0 means the login failed. The error dialogs are built inside
     * runOnUiThread because views and dialogs must be touched on the main thread.
     */
    protected void connectAndOpenDevice(final Device device) {
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = LoginModule.getInstance().login(device);
                if (handle.handle == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // One group of codes shows the remaining-attempts message when
                            // leftLogTimes is 1 to 5, and otherwise the generic message for the
                            // code. A second group shows the lock message. Any other code becomes
                            // a short toast.
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217: {
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        // leftLogTimes fills both format arguments, so with 3
                                        // attempts left both places read 3.
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count),
                                                handle.leftLogTimes, handle.leftLogTimes);
                                        CommonAlertDialog.Builder inputLightBuilder = new CommonAlertDialog.Builder(getActivity());
                                        inputLightBuilder.setMessage(message).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        CommonAlertDialog.Builder inputLightBuilder = new CommonAlertDialog.Builder(getActivity());
                                        inputLightBuilder.setMessage(ErrorMessages.getErrorMessage(handle.errorCode, getActivity())).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                }
                                break;
                                case -2147483544:
                                case 205: {
                                    CommonAlertDialog.Builder inputLightBuilder = new CommonAlertDialog.Builder(getActivity());
                                    inputLightBuilder.setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                }
                                break;
                                default: {
                                    showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                } else {
                    // The alarm box path needs both type 2 and an AlarmBoxDevice instance. A type
                    // 2 device of another class matches none of the branches and only has its
                    // dialog dismissed.
                    if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        // Parts are read through the fresh login handle and stored before
                        // navigating. A null or empty list stores nothing, but navigation still
                        // happens.
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(getActivity(), handle, (AlarmBoxDevice) device);
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().addAlarmParts(parts);
                        }
                        EventBus.getDefault().post(new MessageEvent(""));
                        Bundle bundle = new Bundle();
                        bundle.putInt("box_id", device.getId());
                        bundle.putString("DeviceType","AlarmBox");
                        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
                    } else if (device.getType() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", device.getId());
                        bundle.putString("DeviceType", "Door");
                        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.door, bundle);
                    } else if (device.getType() == 0) {
                        List<String> channelList = new ArrayList<>();
                        // If the channel query returns 0 the names are saved for this device.
                        // Either way the ids are then read back from storage, so a failed query
                        // falls back to whatever channels were stored before.
                        if (com.mm.buss.cctv.channel.ChannelModule.getInstance().getChannelList(handle, -1, channelList) == 0) {
                            ChannelDao2.getInstance().saveChannels(device.getId(), channelList.toArray(new String[channelList.size()]));
                        }
                        ArrayList<Integer> intList = new ArrayList<>();
                        for (ChannelInfo info : ChannelDao2.getInstance().getChannelList(device.getId())) {
                            intList.add(info.getId());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("gIds", intList);

                        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
                    }
                    // Reached for every successful login, including types that match no branch and
                    // navigate nowhere.
                    dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Opens live view for a cloud device without a local login. The target page finds the device
     * by serial number (taken from getIp) and by previewType "cloud". The "Door" device type is
     * added for cloud type 5 no matter which page opens. The page is chosen by getType as in
     * connectAndOpenDevice, and other types open nothing.
     */
    protected void openCloudPreview(Device device) {
        Bundle bundle = new Bundle();
        if (device.getCloudDevice().getDeviceType() == 5) {
            bundle.putString("DeviceType", "Door");
        }
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());

        if (device.getType() ==  2 && device instanceof AlarmBoxDevice) {
            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, bundle);
        } else if (device.getType() == 1) {

            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.door, bundle);
        } else if (device.getType() == 0) {
            MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
        }
    }

    /**
     * After the user confirms, a device with fromCloudLocal 1, while OEM synchronization is on and
     * a session exists, is first deleted from the cloud account by its buildDeviceKey path, with
     * 15000 passed to deleteDevice, on a worker thread. The local deletion runs only when that
     * call returns true. A false result or a BusinessException shows a toast and keeps the device.
     * Any other device is deleted locally at once.
     */
    protected void confirmDeleteDevice(final Device device) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.device_delete_push_cancel).setCancelable(false)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        String sessionId = AccountConfig.getInstance().getSessionId();
                        if (device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(sessionId)) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final boolean success = AccountConfig.getCloudApi().deleteDevice(buildDeviceKey(device), 15000);
                                        LogHelper.d("blue", " delete result = " + success, null);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    deleteDevice(device);
                                                } else {
                                                    showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
                                                }
                                                dismissProgressDialog();
                                            }
                                        });
                                    } catch (BusinessException e) {
                                        e.printStackTrace();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            deleteDevice(device);
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    /**
     * Removes a local device on a worker thread in one of two orders. With push records, the
     * device is logged in first so that push can be cancelled on it, and logout comes last.
     * Without them, the pre-login entry is cleared and logout happens at once. Both orders delete
     * the device row, post delete_local_device_action, drop channels and messages, and clean the
     * store for the device type: push messages for 0, door events for 1, alarm parts and the box
     * entry by IP for 2.
     */
    protected void deleteDevice(final Device device) {
        if (MessageDb.getInstance().hasPushRecord(device.getId())) {
            new Thread() {
                @Override
                public void run() {
                    DeviceManager.getInstance().deleteDevice(device.getId());
                    new FragmentFlagEvent("delete_local_device_action").post();
                    String sessionId = AccountConfig.getInstance().getSessionId();
                    LoginHandle homeDeviceHandle = LoginModule.getInstance().login(device);
                    // Alarm boxes call subscribeVto with an empty channel map and a name built
                    // from the package name with dots turned into underscores plus "_alarmbox", so
                    // "a.b.c" becomes "a_b_c_alarmbox". Other types cancel push with the current
                    // session id.
                    if (device.getType() == 2) {
                        PushManager.getInstance().subscribeVto(homeDeviceHandle.handle, sessionId, getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 2);
                    } else {
                        com.mm.params.SessionParams params = new com.mm.params.SessionParams();
                        params.sessionId = sessionId;
                        com.mm.buss.commonmodule.push.PushModule.getInstance().cancelPush(homeDeviceHandle.handle, params);
                    }
                    ChannelDao2.getInstance().deleteChannels(device.getId());
                    MessageDb.getInstance().deleteByDeviceId(device.getId());
                    if (device.getType() == 0) {
                        PushMessageManager.getInstance(getActivity()).deleteDeviceMessages(device.getId());
                    } else if (device.getType() == 1) {
                        DoorEventMessageManager.getInstance().clearEvents(getActivity(), device.getId());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.getInstance().deleteByIp(device.getIp());
                        AlarmBoxManager.getInstance().removeByIp(device.getIp());
                    }
                    LoginModule.getInstance().logout(device.getId());
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    DeviceManager.getInstance().deleteDevice(device.getId());
                    new FragmentFlagEvent("delete_local_device_action").post();
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    LoginModule.getInstance().logout(device.getId());
                    ChannelDao2.getInstance().deleteChannels(device.getId());
                    MessageDb.getInstance().deleteByDeviceId(device.getId());
                    if (device.getType() == 0) {
                        PushMessageManager.getInstance(getActivity()).deleteDeviceMessages(device.getId());
                    } else if (device.getType() == 1) {
                        DoorEventMessageManager.getInstance().clearEvents(getActivity(), device.getId());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.getInstance().deleteByIp(device.getIp());
                        AlarmBoxManager.getInstance().removeByIp(device.getIp());
                    }
                }
            }.start();
        }
    }

    /**
     * Removes only this account's share of the device after confirmation. The username comes from
     * getUsername(3), and the task reports to onShareConfigResult, which dismisses the progress
     * dialog shown here. The cancel button has no listener.
     */
    protected void deleteSharedCloudDevice(final Device device) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dev_msg_delete).setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // The raw list carries just the one cloud entity being unshared.
                        List devices = new ArrayList<>();
                        devices.add(device.getCloudDevice());
                        UnShareConfigTask task = new UnShareConfigTask(AccountConfig.getAccountProvider().getUsername(3), devices, DeviceFunctionFragment_pad.this);
                        task.execute();
                    }
                }).show();
    }

    /**
     * Unbinds the device by serial number, and only result 20000 counts as success. On success
     * with a session, the cloud device row, its channels by serial number and its push messages
     * are removed locally. If push records exist, they are deleted too and a background login
     * cancels push before logging out. On success the page closes whether or not a session exists;
     * on failure it stays open with a toast.
     */
    protected void unbindCloudDevice(final Device device) {
        CommonAlertDialog.Builder ab = new CommonAlertDialog.Builder(getActivity());
        ab.setMessage(R.string.device_delete_push_cancel).setCancelable(false).setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        UnBindDeviceTask task = new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
                            @Override
                            public void onUnBindDeviceResult(int result) {
                                if (result != 20000) {
                                    dismissProgressDialog();
                                    showToast(R.string.cloud_delete_device_error, Toast.LENGTH_SHORT);
                                } else {
                                    if (!TextUtils.isEmpty(AccountConfig.getInstance().getSessionId())) {
                                        String username = AccountConfig.getAccountProvider().getUsername(3);
                                        DeviceDao.getInstance(getActivity(), username).deleteById(device.getCloudDevice().getId());
                                        new FragmentFlagEvent("delete_cloud_device_action").post();
                                        ChannelDao.getInstance(getActivity(), username).deleteBySn(device.getCloudDevice().getSN());
                                        PushMessageManager.getInstance(getActivity()).deleteDeviceMessages(device.getId());

                                        // The push record check decides whether the extra login to
                                        // cancel push is needed. Without records no login happens.
                                        if (MessageDb.getInstance().hasPushRecord(device.getId())) {
                                            MessageDb.getInstance().deleteByDeviceId(device.getId());
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    String sessionId = AccountConfig.getInstance().getSessionId();
                                                    LoginHandle handle = LoginModule.getInstance().login(device);
                                                    com.mm.params.SessionParams params = new com.mm.params.SessionParams();
                                                    params.sessionId = sessionId;
                                                    com.mm.buss.commonmodule.push.PushModule.getInstance().cancelPush(handle.handle, params);
                                                    LoginModule.getInstance().logout(device.getId());
                                                }
                                            }.start();
                                        }
                                    }
                                    dismissProgressDialog();
                                    getFragmentManager().popBackStack();
                                }
                            }
                        });
                        task.execute("");
                    }
                }).show();
    }

    /**
     * Called with the accounts the device is shared to. Any non-empty list shows "has share", and
     * an empty list clears the text.
     */
    @Override
    public void onSharedAccounts(List<SharedAccountEntity> accounts) {
        if (accounts.size() > 0) {
            shareValueView.setText(R.string.device_function_share_has_share);
        } else {
            shareValueView.setText("");
        }
    }

    /**
     * Only a true value changes the text, to "be shared". A false value leaves whatever
     * onSharedAccounts or the share events last wrote.
     */
    @Override
    public void onShareStateChanged(boolean isShared) {
        if (isShared) {
            shareValueView.setText(R.string.device_function_share_be_shared);
        }
    }

    /**
     * Writes the upgrade status only while the fragment is visible, so a reply that arrives while
     * it is hidden changes nothing.
     */
    @Override
    public void onUpgradeInfo(String url, String fingerprint, DeviceVersion version) {
        if (isVisible()) {
            // Build strings are compared part by part, as numbers where both parts are digits. An
            // installed build equal to or above the upgrade build means no new version.
            if (DeviceFunctionPresenterImpl.compareVersions(version.getSoftBuild(), version.getUpgradeBuild()) >= 0) {
                cloudUpgradeValueView.setText(R.string.device_function_upgrade_no_new);
            } else {
                cloudUpgradeValueView.setText(R.string.device_function_upgrade_has_new);
            }
        }
    }

    /**
     * Opens the alarm-out page when at least one supported mode query returned 0; otherwise it
     * shows the config failure toast. Switch-mode channels win over trigger-mode channels, and
     * both are saved under the device id, read back and tagged in "alarmstate". Alarm box and
     * alarm light outputs add their own keys independently. For example, switch mode with 2
     * controls plus 1 alarm box state yields alarmout_channel, alarmstate "alarmstate",
     * alarmboxalarmout_channel and alarmstate_and.
     */
    @Override
    public void onAlarmOutInfo(AllAlarmOutInfo alarmOutInfo) {
        dismissProgressDialog();
        if ((alarmOutInfo.isHasAlarmLightMode() && alarmOutInfo.getAlarmLightModeResult() == 0)
                || (alarmOutInfo.isHasAlarmboxMode() && alarmOutInfo.getAlarmboxModeResult() == 0)
                || (alarmOutInfo.isHasSwithMode() && alarmOutInfo.getSwithModeResult() == 0)
                || (alarmOutInfo.isHasThreeMode() && alarmOutInfo.getThreeModeResult() == 0)) {
            Bundle bundle = new Bundle();
            boolean alarmout_switch = false;
            // Each switch control becomes a channel: index goes to num and state goes to state.
            if (alarmOutInfo.isHasSwithMode() && alarmOutInfo.getAlarmCtrol().length >0) {
                List<AlarmChannel> alarmChannels = new ArrayList<>();
                for (int i = 0; i < alarmOutInfo.getAlarmCtrol().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmCtrol()[i].index);
                    channel.setState(alarmOutInfo.getAlarmCtrol()[i].state);
                    alarmChannels.add(channel);
                }
                AlarmChannelManager.getInstance().saveChannels(mPresenter.getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));
                bundle.putSerializable("alarmout_channel", (Serializable) AlarmChannelManager.getInstance().getChannels(mPresenter.getDevice().getId()));
                bundle.putString("alarmstate", "alarmstate");
                alarmout_switch = true;
            } else if (alarmOutInfo.isHasThreeMode() && alarmOutInfo.getAlarmTriggerMode().length > 0) {
                List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
                for (int i = 0; i < alarmOutInfo.getAlarmTriggerMode().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmTriggerMode()[i].index);
                    channel.setState(alarmOutInfo.getAlarmTriggerMode()[i].mode);
                    alarmChannels.add(channel);
                }
                AlarmChannelManager.getInstance().saveChannels(mPresenter.getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));
                bundle.putSerializable("alarmout_channel", (Serializable) AlarmChannelManager.getInstance().getChannels(mPresenter.getDevice().getId()));
                bundle.putString("alarmstate", "alarmmode");
                alarmout_switch = true;
            }

            if (alarmOutInfo.isHasAlarmboxMode() && alarmOutInfo.getExAlarmOutputStates().size() > 0) {
                bundle.putSerializable("alarmboxalarmout_channel", alarmOutInfo.getExAlarmOutputStates());
                bundle.putString("alarmstate_and","alarmboxmode");
                alarmout_switch = true;
            }

            if (alarmOutInfo.isHasAlarmLightMode() && alarmOutInfo.getAlarmLightOutStates().size() > 0) {
                bundle.putSerializable("alarmlightout_channel",alarmOutInfo.getAlarmLightOutStates());
                bundle.putString("alarmstate_light","alarmlightmode");
                alarmout_switch = true;
            }
            // If every supported mode returned empty data, nothing opens and the "no alarm out"
            // toast appears instead.
            if(!alarmout_switch){
                showToast(getString(R.string.remote_no_alarm_out), Toast.LENGTH_SHORT);
            }else {
                bundle.putInt("deviceId", mPresenter.getDevice().getId());
                bundle.putString("device_manager_3page_flag_key","device_manager_alarmout_fragment_flag");
                new FragmentFlagEvent("device_manager_3page_action",bundle).post();
            }
        } else {
            showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Always dismisses the progress dialog, but acts only while the fragment is visible. Result 0
     * with one or more disks opens the disk page with the whole state. Zero disks shows the "no
     * disk" toast. One failure code shows its own message, and every other failure shows the
     * message for 20003.
     */
    @Override
    public void onHddState(int result, SDK_HARDDISK_STATE state) {
        dismissProgressDialog();
        if (isVisible()) {
            if (result == 0) {
                if (state.dwDiskNum <= 0) {
                    showToast(R.string.hdd_report_no_disk, Toast.LENGTH_SHORT);
                } else {
                    if (mPresenter.getDevice() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("deviceId", mPresenter.getDevice().getId());
                        bundle.putSerializable("disk_info", state);
                        bundle.putString("device_manager_3page_flag_key","device_manager_disk_info_fragment_flag");
                        new FragmentFlagEvent("device_manager_3page_action",bundle).post();
                    } else {
                        LogHelper.d("blue", "presenter get device is null", null);
                    }

                }
            } else if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, getActivity()), Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Needs both result 0 and a non-null schedule to open the alarm box config page with the
     * schedule and the device. Result 0 with a null schedule also ends in the error toast for that
     * result.
     */
    @Override
    public void onArmScheduleInfo(int result, NET_CFG_ARMSCHEDULE_INFO scheduleInfo) {
        if (result == 0 && scheduleInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("time", scheduleInfo);
            bundle.putSerializable("device", mPresenter.getDevice());
            bundle.putString("device_manager_3page_flag_key","device_manager_local_device_alarmbox_config_fragment_flag");
            new FragmentFlagEvent("device_manager_3page_action",bundle).post();
        } else {
            showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the three level titles (close, middle, high) and preselects code minus 1. So code 1
     * selects row 0, "close", and code 3 selects row 2, "high". The picker's answer comes back
     * through the event 154 case in onMessageEvent.
     */
    @Override
    public void onSoundConfig(int result,int code) {
        if (result == 0) {
            ArrayList<String> item_titles = new ArrayList<>();
            item_titles.addAll(Arrays.asList(new String[]{
                    getString(R.string.alarmbox_config_sound_close),
                    getString(R.string.alarmbox_config_sound_middle),
                    getString(R.string.alarmbox_config_sound_high),
            }));
            ArrayList<Integer> selectId = new ArrayList<>();
            selectId.add(code - 1);
            Bundle bundle = new Bundle();


            bundle.putSerializable("Device", mPresenter.getDevice());
            bundle.putString("title", getString(R.string.alarmbox_config_sound));
            bundle.putStringArrayList("item_titles", item_titles);
            bundle.putIntegerArrayList("item_selected_ids", selectId);
            // The event id travels with the picker so that its selection returns to the 154 branch
            // instead of some other handler.
            bundle.putInt("eventId", 154);
            bundle.putString("device_manager_3page_flag_key","device_manager_teleconfig_commonspinner_fragment_flag");
            new FragmentFlagEvent("device_manager_3page_action",bundle).post();
        } else {
            showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Success is silent; only a nonzero result shows the matching error message.
     */
    @Override
    public void onSetSoundResult(int result) {
        LogHelper.d("blue", "onSetAlarmboxSoundInfoResult = " + result, null);
        if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only a Bundle is accepted. The upgrade page flag key is added to the presenter's bundle
     * before posting, and any other object is ignored.
     */
    @Override
    public void onUpgradeParams(Object params) {
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            bundle.putString("device_manager_3page_flag_key","device_manager_cloud_device_upgrade_fragment_flag");
            new FragmentFlagEvent("device_manager_3page_action",bundle).post();
        }
    }


    /**
     * 设备支持USB或摄像头时显示网关信息入口
     *
     * @param code
     * @param usbcap
     * @param cameracap
     */
    @Override
    public void onCapability(int code, boolean usbcap, boolean cameracap) {
        LogHelper.d("blue", usbcap + "-" + cameracap, null);
        // The flags are stored only when at least one is true. A report with both false neither
        // hides the row nor clears flags stored earlier.
        if (usbcap || cameracap) {
            gatewayInfoView.setVisibility(View.VISIBLE);
            usbCap = usbcap;
            cameraCap = cameracap;
        }
    }

    //xvr防盗功能
    @Override
    public void onXvrSwitchResult(final int code, final int val) {
        // Moves to the UI thread before touching views. It re-enables the switch that
        // onXvrProtectStatus disabled and updates the selection only when code is 0 and val is not
        // -1. Any other nonzero val counts as on, so 1 selects and 0 clears.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                xvrProtectSwitch.setEnabled(true);
                if (code == 0 && val != -1) {
                    xvrProtectSwitch.setSelected(val != 0);
                }
            }
        });
    }

    @Override
    public void onXvrSwitchSet(final int ret) {
        // Dismisses the progress dialog from the tap. On 0 it flips the selection, which matches
        // the opposite value that onClick requested; any other result leaves the switch as it was.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dismissProgressDialog();
                if (ret == 0) {
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });
    }

    /***
     * xvr是否可设盾
     * @param enable
     */
    @Override
    public void onXvrProtectStatus(int enable) {
        // Only an enable value of 0 makes the row visible. The switch stays disabled until
        // queryXvrProtectSwitch answers in onXvrSwitchResult; other values leave the row as the
        // layout defines it.
        if (enable == 0) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    xvrProtectView.setVisibility(View.VISIBLE);
                    xvrProtectSwitch.setEnabled(false);
                    mPresenter.queryXvrProtectSwitch();
                }
            });
        }
    }

    @Override
    public void onInfoMessage(String msg) {

    }

    /**
     * Ends the flow started by deleteSharedCloudDevice. Result 20000 deletes the cloud device row
     * from the current account's store, posts delete_cloud_device_action and closes the page. Any
     * other result keeps the page open with a failure toast.
     */
    @Override
    public void onShareConfigResult(int ret) {
        dismissProgressDialog();
        if (ret == 20000) {
            String username = AccountConfig.getAccountProvider().getUsername(3);
            DeviceDao.getInstance(getActivity(), username).deleteById(mPresenter.getDevice().getCloudDevice().getId());
            new FragmentFlagEvent("delete_cloud_device_action").post();
            getFragmentManager().popBackStack();
        } else {
            showToast(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
        }

    }
}
