/*
 * Runs the tablet main screen, which has a left content area, a right detail panel and a popup
 * layer that covers the window. onMessageEvent is the router: it matches each bus event by its
 * type, its code and a flag string in its Bundle, builds the matching fragment with that Bundle as
 * arguments, and sends it to showFragment (left), showRightFragment (right) or showPopupFragment
 * (popup). currentFragment, rightChildFragment, popView and popupBackStackId are shared by these
 * methods and by the back-stack listener, so the four must agree. Startup binds a login listener
 * service, sets up the cloud session and push id, and can show two prompts.
 */
package com.mm.android.pad.p_main;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.personcenter.GeneralSettingFragment;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cctv.push.PushTokenManager;
import com.mm.android.direct.cloud.CloudManager;
import com.mm.android.direct.cloud.helper.CloudCleaner;
import com.mm.android.direct.cloud.helper.CloudPushState;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.direct.commonmodule.action.AboutNavigation;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.commonmodule.action.CloudStorageAction;
import com.mm.android.direct.commonmodule.action.DisplayRequest;
import com.mm.android.direct.commonmodule.action.FavoriteNavigation;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.HelpNavigation;
import com.mm.android.direct.commonmodule.action.ActionRequest;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialogIndex;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.setting.UniUserExperienceFragment_pad;
import com.mm.android.provider.AccountConfig;
import com.mm.android.messagemodulepad.ui.AlarmMessageFragment_pad;
import com.mm.android.messagemodulepad.ui.DetailUserMessageFragment;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DeviceManagerEvent;
import com.mm.android.mobilecommon.dmss.message.UserMessageEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginOtherEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountPageEvent;
import com.mm.android.mobilecommon.utils.LocationUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.SystemInfoUtils;
import com.mm.android.pad.alarmboxcontrol.AlarmboxEmptyFragment_pad;
import com.mm.android.pad.alarmboxcontrol.BoxModeSettingFragment_pad;
import com.mm.android.pad.alarmboxcontrol.LinkDeviceListFragment_pad;
import com.mm.android.pad.alarmboxcontrol.PartEditFragment_pad;
import com.mm.android.pad.cloudstorage.BaseRecordQueryFragment_pad;
import com.mm.android.pad.cloudstorage.CloudRecordQueryFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageLoginFragment_pad;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.common.WebViewFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceAlarmBoxDetailFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceCCTVDetailFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceDoorDetailFragment_pad;
import com.mm.android.pad.devicemanager.common.view.ChannelChooseFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DateSettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DelaySettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DetectSettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DetectShowFragment_pad;
import com.mm.android.pad.devicemanager.common.view.WeekdayChooseFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.account.ModifyPasswordFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmboxin.AlarmboxInFragment;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmmotion.AlarmMotionFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmnet.AlarmNetFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutline.AlarmIpcOutlineFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmoutside.AlarmIpcOutsideFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.blinddetect.BlindDetectConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.encode.ChannelConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.motiondetect.MotionDetectConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.pir.LightConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan.RecordPlanConfigFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.recordplan.RecordPlanSettingFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.view.TeleConfigListFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAboutDoorBellFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAboutRingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAddRingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceAddShareFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceEditFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceModifyPwdFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceNameFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceRingSoundConfigFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceRingVolumeConfigFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceSelectTimeZoneFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceShareListFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceSumTimeFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceTimeZoneFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudUpgradFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodSettingFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmOutFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceDiskStateFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManager3PageEmptyFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupChannelFragment_pad;
import com.mm.android.pad.favorite.FavoriteTreeFragment_pad;
import com.mm.android.pad.localfile.ImageFragment_pad;
import com.mm.android.pad.localfile.LocalFileFragment_pad;
import com.mm.android.pad.messagecenter.CloudPushEmptyFragment_pad;
import com.mm.android.pad.messagecenter.DevicePushFragment_pad;
import com.mm.android.pad.messagecenter.FaceDetectStrangerDetail_pad;
import com.mm.android.pad.messagecenter.LocalPusDetailFragment_pad;
import com.mm.android.pad.messagecenter.LocalPushEmptyFragment_pad;
import com.mm.android.pad.messagecenter.PushCloudConfigFragment_pad;
import com.mm.android.pad.messagecenter.PushConfigFragment_pad;
import com.mm.android.pad.messagecenter.PushSelectFragment_pad;
import com.mm.android.pad.personcenter.LoginEmptyFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverMoreHelpFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverTipFragment_pad;
import com.mm.android.pad.personcenter.PasswordConfirmFragment_pad;
import com.mm.android.pad.personcenter.PasswordSettingFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterEmptyFragment_pad;
import com.mm.android.pad.personcenter.SplashCountrySelectFragment_pad;
import com.mm.android.pad.personcenter.UniAboutFragment_pad;
import com.mm.android.pad.personcenter.UniHelpListFragment_pad;
import com.mm.android.pad.personcenter.UniLocalSettingFragment_pad;
import com.mm.android.pad.personcenter.UniSettingChildFragment_pad;
import com.mm.android.pad.personcenter.UserAccountInfoFragment_pad;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.usermodule.AccountCancellationDialogFragment_pad;
import com.mm.android.usermodule.AccountInfoExportFragment_pad;
import com.mm.android.usermodule.UpdatePasswordFragment_pad;
import com.mm.android.usermodule.UserChangeStep1Fragment_pad;
import com.mm.android.usermodule.UserChangeStep2Fragment_pad;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.db.DeviceManager;
import com.mm.db.GroupDbHelper;
import com.mm.db.GroupEntity;
import com.mm.db.MessageDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CCTV main frame
 */
public class CCTVMainActivity extends BaseCCTVMainActivity implements View.OnClickListener {

    /**
     * Avatar image from initView; a tap switches the side navigation to the user function.
     */
    ImageView headImage;
    /**
     * Last fragment sent to the right panel, set by showRightFragment before its commit and
     * re-read by the back-stack listener after pops. removeRightFragment and onActivityResult both
     * act on it.
     */
    Fragment rightChildFragment;
    /**
     * Root view of the popup layer while it is attached to the window decor view, or null when no
     * popup is open. onKeyDown and onMessageEvent read it to decide whether a popup is open.
     */
    View popView;
    /**
     * Right panel container; applyFragmentLayout hides it for full-width pages and shows it again
     * for all others.
     */
    FrameLayout rightChildContainer;
    /**
     * Connection passed to bindService in openDeviceManager; it stays null until then, which
     * onDestroy uses to skip the unbind.
     */
    MultiLoginServiceConnection loginServiceConnection;
    /**
     * Window decor view that popView is added to and removed from.
     */
    FrameLayout decorView;
    /**
     * Kept so that a second login-elsewhere event does not stack a new dialog on one that is still
     * showing.
     */
    CommonAlertDialog loginOtherDialog;
    /**
     * Kept so that showRepushDialog can dismiss a dialog still on screen before it builds a new
     * one.
     */
    ChooseAlertDialog repushDialog;
    /**
     * Back-stack id of the first popup transaction, or -1 when no popup entry should be popped.
     * closePopView pops inclusively up to this id, so every popup entry goes in one step.
     */
    private int popupBackStackId = -1;

    /**
     * Each branch tests the event type, then the event code, then a flag in the event Bundle, and
     * falls through quietly when nothing matches. The Bundle goes unchanged to the new fragment as
     * its arguments, except for the popup detail pages, which add pageLevel 4. An event type can
     * match here and still reach no fragment if its code or flag is unknown.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first, so events it also knows get both its handling
        // and any routing below.
        super.onMessageEvent(event);
        // Device manager pages: known flags end in the right panel or the popup. An unknown flag
        // returns, so nothing is shown.
        if (event instanceof FragmentFlagEvent) {
            if ("device_manager_3page_action".equals(event.getCode())) { //设备管理
                // The Bundle is read without a null check, so each event of this type must carry
                // one holding the flag key.
                Bundle bundle = ((FragmentFlagEvent) event).getBundle();
                Fragment fragment = new Fragment();
                // fragment starts as a plain Fragment and is replaced by the branch whose flag
                // equals the value under the flag key; equals is called on the constant, so a
                // missing flag just fails every test.
                if ("device_manager_3page_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new DeviceManager3PageEmptyFragment_pad();
                } else if ("device_manager_function_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//功能列表fragment
                    fragment = new DeviceFunctionFragment_pad();
                } else if ("device_manager_cctv_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//cctv详情
                    fragment = new DeviceCCTVDetailFragment_pad();
                } else if ("device_manager_door_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//门禁详情
                    fragment = new DeviceDoorDetailFragment_pad();
                } else if ("device_manager_alarm_detail_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//报警主机详情
                    fragment = new DeviceAlarmBoxDetailFragment_pad();
                } else if ("device_manager_disk_info_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key")) ){//本地设备磁盘信息
                    fragment = new LocalDeviceDiskStateFragment_pad();
                } else if ("device_manager_alarmout_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//本地设备报警输出
                    fragment = new LocalDeviceAlarmOutFragment_pad();
                } else if ("device_manager_teleconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //远程配置主列表(三级)
                    String tag = "device_manager_teleconfiglist_fragment_flag_tag";
                    // Only one remote-config list may live in the right panel. An existing one
                    // found by its tag is removed before the new one is added under the same tag.
                    Fragment teleConfigListFragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (teleConfigListFragment != null) {//当前有配置列表,则先清除再显示
                        getSupportFragmentManager().beginTransaction().remove(teleConfigListFragment).commitAllowingStateLoss();
                    }
                    // The tag given to showRightFragment also becomes the back-stack entry name.
                    // This branch returns early because it has already shown the fragment itself.
                    fragment = new TeleConfigListFragment_pad();
                    fragment.setArguments(bundle);
                    showRightFragment(fragment, tag);
                    return;
                } else if ("device_manager_teleconfig_modifypwd_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //修改密码
                    fragment = new ModifyPasswordFragment_pad();
                } else if ("device_manager_teleconfig_channelconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //通道配置
                    fragment = new ChannelConfigFragment_pad();
                } else if ("device_manager_teleconfig_alarmnet_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //网络报警
                    fragment = new AlarmNetFragment_pad();
                } else if ("device_manager_teleconfig_alarmipc_outline_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new AlarmIpcOutlineFragment_pad();
                } else if ("device_manager_teleconfig_alarmipc_outside_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new AlarmIpcOutsideFragment_pad();
                } else if ("device_manager_teleconfig_alarmmotion_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //运动侦测
                    fragment = new AlarmMotionFragment_pad();
                } else if ("device_manager_teleconfig_motiondetect_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //移动侦测(运动侦测配置)
                    fragment = new MotionDetectConfigFragment_pad();
                } else if ("device_manager_teleconfig_blinddetect_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //区域遮挡
                    fragment = new BlindDetectConfigFragment_pad();
                } else if ("device_manager_teleconfig_recordplan_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //远程配置录像计划
                    fragment = new RecordPlanConfigFragment_pad();
                } else if ("device_manager_teleconfig_channelchoose_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //通道选择，复用
                    fragment = new ChannelChooseFragment_pad();
                } else if ("device_manager_teleconfig_lightconfig_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new LightConfigFragment_pad();
                } else if ("device_manager_teleconfig_commonspinner_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //通用下拉列表，复用
                    fragment = new CommonSpinnerFragment();
                } else if ("device_manager_teleconfig_detectshow_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //侦测区域选择，复用
                    fragment = new DetectShowFragment_pad();
                } else if ("device_manager_teleconfig_delaysetting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //远程配置-延时设置
                    fragment = new DelaySettingFragment_pad();
                } else if ("device_manager_teleconfig_recordplan_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //通道录像计划设置
                    fragment = new RecordPlanSettingFragment_pad();
                } else if ("device_manager_teleconfig_weekday_choose_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //录像计划，星期复选
                    fragment = new WeekdayChooseFragment_pad();
                } else if ("device_manager_teleconfig_date_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new DateSettingFragment_pad();
                } else if ("device_manager_teleconfig_detect_setting_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new DetectSettingFragment_pad();
                } else if ("device_manager_cloud_device_edit_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //云设备编辑
                    fragment = new CloudDeviceEditFragment_pad();
                } else if ("device_manager_cloud_device_timezone_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //云设备时区修改
                    fragment = new CloudDeviceTimeZoneFragment_pad();
                } else if ("device_manager_cloud_device_ring_volume_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //音量设置
                    fragment = new CloudDeviceRingVolumeConfigFragment_pad();
                } else if ("device_manager_cloud_device_ring_about_doorbell_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //门铃关联
                    fragment = new CloudDeviceAboutDoorBellFragment_pad();
                } else if ("device_manager_cloud_device_share_list_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new CloudDeviceShareListFragment_pad();
                } else if ("device_manager_cloud_device_about_ring_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new CloudDeviceAboutRingFragment_pad();
                } else if ("device_manager_cloud_device_upgrade_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //远程升级
                    fragment = new CloudUpgradFragment_pad();
                } else if ("device_manager_local_device_alarmbox_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //本地设备报警主机配置
                    fragment = new LocalDeviceAlarmBoxConfigPeriodFragment_pad();
                } else if ("device_manager_cloud_device_modify_pwd_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //修改密码
                    fragment = new CloudDeviceModifyPwdFragment_pad();
                } else if ("device_manager_cloud_device_name_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //修改设备名称
                    fragment = new CloudDeviceNameFragment_pad();
                } else if ("device_manager_cloud_device_select_time_zon_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //时区选择
                    fragment = new CloudDeviceSelectTimeZoneFragment_pad();
                } else if ("device_manager_cloud_device_sumtime_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //夏令时
                    fragment = new CloudDeviceSumTimeFragment_pad();
                } else if ("device_manager_cloud_device_add_share_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //添加设备分享
                    fragment = new CloudDeviceAddShareFragment_pad();
                } else if ("device_manager_cloud_device_ring_sound_config_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //设置铃声
                    fragment = new CloudDeviceRingSoundConfigFragment_pad();
                } else if ("device_manager_cloud_device_add_ring_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new CloudDeviceAddRingFragment_pad();
                } else if ("device_manager_local_device_alarmbox_config_setting_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //时间段配置  点击每段
                    fragment = new LocalDeviceAlarmBoxConfigPeriodSettingFragment_pad();
                } else if ("device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // The three popup detail variants reuse the page classes of the right panel,
                    // but they open in the popup layer instead.
                    Fragment popupFragment = new DeviceCCTVDetailFragment_pad();
                    // The Bundle object from the event is changed in place, so the caller's Bundle
                    // also gets pageLevel 4 afterwards.
                    bundle.putInt("pageLevel", 4);
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("device_manager_cctvmainactivity_door_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//门禁详情
                    Fragment popupFragment = new DeviceDoorDetailFragment_pad();
                    bundle.putInt("pageLevel", 4);
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//报警主机详情
                    Fragment popupFragment = new DeviceAlarmBoxDetailFragment_pad();
                    bundle.putInt("pageLevel", 4);
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("device_manager_other_params".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    // Some pages come from the device manager provider in AccountConfig instead of
                    // being built here; the fragment class is whatever that provider returns.
                    fragment = AccountConfig.getDeviceManagerProvider().getOtherParamsFragment();

                } else if ("device_manager_about_gateway_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    //关于网关
                    fragment = AccountConfig.getDeviceManagerProvider().getAboutGatewayFragment();
                } else if ("device_manager_teleconfig_alarmboxin_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = new AlarmboxInFragment();
                } else {
                    // Unknown flags end here, so this branch never shows a blank fragment.
                    return;
                }
                // Every non-returning branch above reaches this point, so each right-panel page of
                // this kind gets the full event Bundle.
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            } else if ("close_4level_page_action".equals(event.getCode())) { //收起四级页面的fragment
                // The close code shuts the whole popup layer, which also pops every popup
                // back-stack entry.
                closePopView();
            }
        } else if (event instanceof ActionSender) {
            if ("alarmbox_3page_action".equals(event.getCode())) {
                Bundle bundle = ((ActionSender) event).getBundle();
                // Unlike the device manager branch, this one has no else-return, so a flag that
                // matches none of the tests still commits a blank plain Fragment to the right
                // panel.
                Fragment fragment = new Fragment();
                if ("alarmbox_detail_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {//报警主机详情
                    fragment = new DeviceAlarmBoxDetailFragment_pad();
                } else if ("alarmbox_part_detail_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {//报警主机 配对资源详情
                    fragment = new PartEditFragment_pad();
                } else if ("alarmbox_mode_setting_action".equals(bundle.getString("alarmbox_3page_flag_key"))) {//报警主机 模式设置
                    fragment = new BoxModeSettingFragment_pad();
                } else if ("alarmbox_link_device_list_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {//报警主机 关联设备列表
                    fragment = new LinkDeviceListFragment_pad();
                } else if ("alarmbox_empty_fragment_flag".equals(bundle.getString("alarmbox_3page_flag_key"))) {//报警主机 空白fragment
                    fragment = new AlarmboxEmptyFragment_pad();
                }
                // The arguments are set before the commit, so the new fragment can read them when
                // it is created.
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            }
        } else if (event instanceof MessageNavigation) {
            if ("message_3page_action".equals(event.getCode())) {
                // tag stays empty in this branch, so showRightFragment adds the entry to the back
                // stack with no name.
                String tag = "";
                Bundle bundle = ((MessageNavigation) event).getBundle();
                Fragment fragment = new Fragment();
                if ("message_cloud_alarm_message_flag".equals(bundle.getString("message_3page_flag_key"))) {
                    fragment = new AlarmMessageFragment_pad();
                } else if ("message_subscribe_flag".equals(bundle.getString("message_3page_flag_key"))) {//接收设置，设备列表
                    // Receive-settings, push config, shared spinner and device selection open in
                    // the popup layer; each returns before the right-panel code at the end.
                    Fragment popupFragment = new DevicePushFragment_pad();
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("message_cloud_push_config_flag".equals(bundle.getString("message_3page_flag_key"))) {//云消息配置
                    Fragment popupFragment = new PushCloudConfigFragment_pad();
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("message_local_push_config_flag".equals(bundle.getString("message_3page_flag_key"))) {//本地消息配置
                    Fragment popupFragment = new PushConfigFragment_pad();
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("message_commonspinner_flag".equals(bundle.getString("message_3page_flag_key"))) {//下拉选择，复用
                    Fragment popupFragment = new CommonSpinnerFragment();
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("message_push_select_flag".equals(bundle.getString("message_3page_flag_key"))) {//选择消息设备列表
                    Fragment popupFragment = new PushSelectFragment_pad();
                    popupFragment.setArguments(bundle);
                    showPopupFragment(popupFragment, "");
                    return;
                } else if ("message_local_push_detail_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {//本地消息 详情页
                    fragment = new LocalPusDetailFragment_pad();
                } else if ("message_face_push_detail_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {//人脸陌生人消息 详情页
                    fragment = new FaceDetectStrangerDetail_pad();
                } else if ("message_local_push_empty_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {//本地消息 空页面
                    fragment = new LocalPushEmptyFragment_pad();
                } else if ("message_cloud_push_empty_fragment_flag".equals(bundle.getString("message_3page_flag_key"))) {//云消息 空 fragment
                    fragment = new CloudPushEmptyFragment_pad();
                }
                // Detail and empty pages, and any unmatched flag, which shows a blank Fragment, go
                // to the right panel.
                fragment.setArguments(bundle);
                showRightFragment(fragment, tag);
            }
        } else if (event instanceof FavoriteNavigation) {
            if ("display_favorite_channel_group".equals(event.getCode())) {
                Bundle bundle = ((FavoriteNavigation) event).getBundle();
                // Group channel lists go to the right panel, while the favorite tree further down
                // replaces the left content area through showFragment.
                Fragment fragment = new FavoriteGroupChannelFragment_pad();
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            } else if ("display_favorite_tree_fragment".equals(event.getCode())) {
                Bundle bundle = ((FavoriteNavigation) event).getBundle();
                Fragment fragment = new FavoriteTreeFragment_pad();
                fragment.setArguments(bundle);
                // The tree fragment always carries arguments, so showFragment never skips it as a
                // duplicate of the visible page.
                showFragment(fragment);
            } else if("display_favorite_group".equals(event.getCode())){
                // This right-panel page comes from the favorite provider and is given no
                // arguments.
                showRightFragment(AccountConfig.getFavoriteProvider().getFavoriteGroupFragment(),"");
            }
        } else if (event instanceof CloudStorageAction) {
            if ("cloud_storage_2page_action".equals(event.getCode())) {
                Bundle bundle = ((CloudStorageAction) event).getBundle();
                Fragment fragment = new Fragment();
                // Cloud storage pages go to the left area. showFragment adds both the login page
                // and the storage list under the same login tag, so the lookup below finds
                // whichever one is on screen.
                if ("cloud_storage_login_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {//云存储 登录fragment
                    // An existing page under that tag is removed first, so at most one such page
                    // holds the tag at a time.
                    Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("cloud_storage_login_fragment_flag_tag");
                    if (loginFragment != null) {//当前有登录界面,则先清除再显示
                        getSupportFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
                    }
                    fragment = new CloudStorageLoginFragment_pad();
                } else if ("cloud_storage_storage_list_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {//云存储 存储列表fragment
                    // The storage list goes through the same removal, since it replaces whatever
                    // page last took the shared tag.
                    Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("cloud_storage_login_fragment_flag_tag");
                    if (loginFragment != null) {//当前有登录界面,则先清除再显示
                        getSupportFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
                    }
                    fragment = new CloudStorageFragment_pad();
                } else if ("cloud_storage_record_list_fragment_flag".equals(bundle.getString("cloud_storage_2page_flag_key"))) {
                    fragment = new CloudRecordQueryFragment_pad();
                }
                fragment.setArguments(bundle);
                // Cloud record queries also go through here; with the arguments set, showFragment
                // always treats the page as new.
                showFragment(fragment);
            }
        } else if (event instanceof DeviceManagerEvent) {

            if ("device_manager_3page_action".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerEvent) event).getBundle();
                Fragment fragment = new Fragment();
                // Gateway part and solar pages all come from the device manager provider; unknown
                // flags return without showing anything.
                if ("device_manager_about_gateway_part_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                    fragment = AccountConfig.getDeviceManagerProvider().getGatewayPartFragment();
                } else if ("device_manager_solar_detail".equals(bundle.getString("device_manager_3page_flag_key"))) {//详情
                    fragment = AccountConfig.getDeviceManagerProvider().getSolarDetailFragment();
                } else if ("device_manager_solar_setting".equals(bundle.getString("device_manager_3page_flag_key"))) {//设置
                    fragment = AccountConfig.getDeviceManagerProvider().getSolarSettingFragment();
                } else {
                    // Returning here means no fragment is shown for an unknown flag.
                    return;
                }
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            }
        } else if (event instanceof ActionRequest) {
            if ("device_manager_3page_action".equals(event.getCode())) {
                Bundle bundle = ((ActionRequest) event).getBundle();
                Fragment fragment = new Fragment();
                if ("person_center_account_manager_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//账号管理
                    fragment = new UserAccountInfoFragment_pad();
                } else if ("person_center_account_update_pwd_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//修改和设置密码
                    fragment = new UpdatePasswordFragment_pad();
                } else if ("person_center_account_info_export_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//账号信息导出
                    fragment = new AccountInfoExportFragment_pad();
                } else if ("person_center_account_cancel_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//注销账号
                    // Account cancellation opens as a dialog fragment over the screen, not in a
                    // panel, so it returns before the right-panel commit.
                    DialogFragment fragment_dialog = new AccountCancellationDialogFragment_pad();
                    fragment_dialog.setArguments(bundle);
                    fragment_dialog.show(getSupportFragmentManager(), "");
                    return;
                } else if ("person_center_login_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//登录前空白页面
                    fragment = new LoginEmptyFragment_pad();
                } else if ("person_center_webview_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//关于web
                    fragment = new WebViewFragment_pad();
                } else if ("person_center_user_experience_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//用户体验改善
                    fragment = new UniUserExperienceFragment_pad();
                } else if ("person_center_empty_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {//空白fragment
                    fragment = new PersonCenterEmptyFragment_pad();
                }
                fragment.setArguments(bundle);
                showRightFragment(fragment, "");
            } else if ("device_manager_2page_action".equals(event.getCode())) {
                Bundle bundle = ((ActionRequest) event).getBundle();
                Fragment fragment = new Fragment();
                // Second-level page codes replace the left area; any other flag under this code
                // shows a blank Fragment there.
                if ("person_center_localfile_image_flag".equals(bundle.getString("device_manager_2page_flag_key"))) {//个人中心-本地文件-本地图片详情
                    fragment = new ImageFragment_pad();
                }
                fragment.setArguments(bundle);
                // With arguments always set, showFragment replaces the left page even if an image
                // page is already visible.
                showFragment(fragment);
            }
        } else if (event instanceof HelpNavigation) {
            if ("display_help_ui".equals(event.getCode())) {
                // Help, about and the settings pages below are built with no arguments, except the
                // country picker and the shared spinner, which get the event Bundle.
                showRightFragment(new UniHelpListFragment_pad(), "");
            }
        } else if (event instanceof AboutNavigation) {
            if ("diaplay_about_ui".equals(event.getCode())) {
                showRightFragment(new UniAboutFragment_pad(), "");
            }
        } else if (event instanceof DisplayRequest) {
            if ("display_child_setting_ui".equals(event.getCode())) {
                showRightFragment(new UniSettingChildFragment_pad(), "");
            } else if ("display_local_config".equals(event.getCode())) {//跳转本地设置
                showRightFragment(new UniLocalSettingFragment_pad(), "");
            } else if ("display_pwd_protect".equals(event.getCode())) {//跳转密码保护
                showRightFragment(new PasswordSettingFragment_pad(), "");
            } else if ("display_general_config".equals(event.getCode())) {//跳转通用设置
                showRightFragment(new GeneralSettingFragment(), "");
            } else if ("display_sysnotify_config".equals(event.getCode())) {//跳转通知消息设置
                showRightFragment(AccountConfig.getMessageProvider().getSysNotifyConfigFragment(), "");
            } else if ("display_psd_reset".equals(event.getCode())) {
            } else if ("display_change_country".equals(event.getCode())) {//跳转国家选择
                // The country picker takes the DisplayRequest Bundle as its arguments.
                Fragment countryFragment = new SplashCountrySelectFragment_pad();
                countryFragment.setArguments(((DisplayRequest) event).getBundle());
                showRightFragment(countryFragment, "");
            } else if ("psd_comfirm".equals(event.getCode())) {//跳转密码校验
                showRightFragment(new PasswordConfirmFragment_pad(), "");
            } else if ("local_config_setting".equals(event.getCode())) {
                Fragment commonSpinner = new CommonSpinnerFragment();
                commonSpinner.setArguments(((DisplayRequest) event).getBundle());
                showRightFragment(commonSpinner, "");
            } else if ("android_push_tip".equals(event.getCode())) {
                showRightFragment(new MsgNotReceiverTipFragment_pad(), "");
            } else if ("android_push_more_help".equals(event.getCode())) {
                showRightFragment(new MsgNotReceiverMoreHelpFragment_pad(), "");
            }
        } else if (event instanceof AccountPageEvent) {
            // 如果是账号管理界面的事件
            if ("account_3page_action".equals(event.getCode())) {
                Bundle arg = ((AccountPageEvent) event).getBundle();
                // account stays null for an unknown flag, and the guard below then shows nothing.
                Fragment account = null;
                if ("account_user_change_step1_flag_key".equals(arg.getString("account_3page_flag_key"))) {
                    account = new UserChangeStep1Fragment_pad();
                } else if ("account_user_change_step2_flag_key".equals(arg.getString("account_3page_flag_key"))) {
                    account = new UserChangeStep2Fragment_pad();
                }

                // Only a matched step page is shown; this avoids the blank-page case of the other
                // branches.
                if (null != account) {
                    account.setArguments(arg);
                    this.showRightFragment(account, "");
                }
            }
        } else if (event instanceof LoginOtherEvent) {
            // The toast shows on every login-elsewhere event; the dialog below is built only when
            // none is already showing.
            CloudCleaner.showToast(this, getResources().getString(R.string.user_login_token_invalid), 0);
            // A dialog that has been dismissed is replaced by a new one, and a showing dialog is
            // left as it is.
            if (null == loginOtherDialog || !loginOtherDialog.isShowing()) {
                loginOtherDialog = new CommonAlertDialog.Builder(CCTVMainActivity.this)
                        .setTitle(R.string.login_by_other)
                        .setNegativeButton(R.string.login_by_other_not_deal_now, null)
                        .setPositiveButton(R.string.login_by_other_login_now, new CommonAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // greenChannel makes ARouter skip its interceptors for this route
                                // to the login screen.
                                ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad").greenChannel().navigation(CCTVMainActivity.this);
                            }
                        })
                        .show();
            }
        } else if (event instanceof UserMessageEvent) {
            if (UserMessageEvent.ACTION_SHOW_DETAIL.equals(event.getCode())) {
                // A user message event shows its detail page in the right panel; other codes of
                // this event type are ignored.
                showRightFragment(DetailUserMessageFragment.newInstance(((UserMessageEvent) event).getMessage()), "");
            }
        }
    }


    /**
     * After the base setup, up to two prompts may appear: the delayed-push notice and the download
     * tip.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 消息推送延迟推送适配
        if (CountrySettings.shouldCheckRepush(this)) {
            // The checked mark is stored before the device count is tested, so it is recorded even
            // when there are no devices and no dialog shows.
            CountrySettings.setRepushChecked(this);
            // The notice is shown only when at least one device exists.
            if (DeviceManager.getInstance().getDeviceCount() != 0) {
                // A Handler built here uses the main thread looper, so showRepushDialog runs on
                // the UI thread 200 ms after onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRepushDialog();
                    }
                }, 200);
            }
        }

        //Lite版引导下载
        if("PadLite".equals("PadLite") && !CountrySettings.isPadLiteTipNeverShow(this)){
            // The download tip is shown on each launch until the user ticks the never-show box and
            // then presses either button. It cannot be cancelled by tapping outside or pressing
            // Back.
            new ChooseAlertDialogIndex.Builder(this)
                    .setTitle(R.string.padlite_download_tips)
                    .setCheckBox(R.string.add_device_init_never_tip, (ChooseAlertDialogIndex.OnCheckedListener) null)
                    .setCheckBoxVisible(true)
                    .setNegativeButton(R.string.common_cancel, new ChooseAlertDialogIndex.OnButtonClickListener() {
                        @Override
                        public void onClick(ChooseAlertDialogIndex index, int which) {
                            // The never-show choice is saved only when the box is ticked; both
                            // buttons do this before they dismiss.
                            if (index.isChecked()) {
                                CountrySettings.setPadLiteTipNeverShow(CCTVMainActivity.this);
                            }
                            index.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.easyviewlite_download, new ChooseAlertDialogIndex.OnButtonClickListener() {
                        @Override
                        public void onClick(ChooseAlertDialogIndex index, int which) {
                            if (index.isChecked()) {
                                CountrySettings.setPadLiteTipNeverShow(CCTVMainActivity.this);
                            }
                            index.dismiss();
                            // The store is opened after the dialog is dismissed.
                            openAppMarket();
                        }
                    })
                .setCancelable(false)
                .show();
        }
    }

    /**
     * After the layout is set, a back-stack listener is registered. It keeps the page fields and
     * the window layout in step after pops and commits.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cctv_main_pad);
        // Pops done by the system Back key or by popBackStack do not go through showFragment, so
        // this listener has to bring the page fields back in line.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    // The left page is read back from the container, not from the transaction, so
                    // after a pop it names the page now shown again.
                    currentFragment = fm.findFragmentById(R.id.left_main_content);
                    if (null != currentFragment) {
                        // keepPopup is true here: a back-stack change must not close the popup,
                        // because closePopView itself pops entries and would run again.
                        applyFragmentLayout(currentFragment, true);
                    }
                    // The right page is also read back, so removeRightFragment and
                    // onActivityResult act on the page now shown after a pop.
                    rightChildFragment = fm.findFragmentById(R.id.right_child_content);
                }
            }
        });
    }

    /**
     * The left page is replaced only when it differs from the one on screen. Play pages count as
     * the same only if they match in class, visibility and play mode; other pages count as the
     * same only if they match in class and visibility and the new one has no arguments.
     */
    @Override
    protected void showFragment(Fragment fragment) {
        boolean isDifferentFragment;
        if (fragment instanceof PlayParentFragment) {
            // For play pages the class name is compared first, so the cast of currentFragment is
            // reached only when the class names match ignoring case.
            isDifferentFragment = currentFragment == null
                    || !currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())
                    || !currentFragment.isVisible()
                    || ((PlayParentFragment) currentFragment).getPlayMode() != ((PlayParentFragment) fragment).getPlayMode();
        } else {
            // Any new fragment with arguments counts as different. For example, the favorite tree
            // page, which always gets a Bundle, is replaced on each request.
            isDifferentFragment = currentFragment == null
                    || !currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())
                    || !currentFragment.isVisible()
                    || fragment.getArguments() != null;
        }
        if (isDifferentFragment) {
            currentFragment = fragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Both cloud storage pages are added under the login tag and back-stack name, so a
            // later lookup by that tag finds either page and the cloud event branch can remove it.
            if (fragment instanceof CloudStorageFragment_pad) {//云存储(包括登录)界面后退到登录界面
                fragmentTransaction.replace(R.id.left_main_content, fragment, "cloud_storage_login_fragment_flag_tag");
                fragmentTransaction.addToBackStack("cloud_storage_login_fragment_flag_tag");
            } else if (fragment instanceof CloudStorageLoginFragment_pad) {//登录界面
                fragmentTransaction.replace(R.id.left_main_content, fragment, "cloud_storage_login_fragment_flag_tag");
                fragmentTransaction.addToBackStack("cloud_storage_login_fragment_flag_tag");
            } else {
                // Other left pages have no tag and a nameless back-stack entry.
                fragmentTransaction.replace(R.id.left_main_content, fragment);
                fragmentTransaction.addToBackStack(null);
            }
            // The layout is applied here, right away, because the commit runs later. The
            // back-stack listener only covers pops and later changes. It comes before the commit,
            // so an open popup's entries are popped before this page is added.
            applyFragmentLayout(fragment, false);
            // commitAllowingStateLoss lets the commit go ahead after state is saved, at the price
            // of losing this change if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
            keepPopupEntries();
        }
    }

    /**
     * Full-width pages (play, cloud storage, record query, local files, image) hide the right
     * panel and clear its page, and only the play pages keep the screen on. All other pages show
     * the panel again and clear the keep-screen-on flag. keepPopup stops a call from the
     * back-stack listener from closing the popup.
     */
    private void applyFragmentLayout(Fragment fragment, boolean keepPopup) {
        // The outer test groups all full-width pages; the inner test picks out the two play types,
        // which keep the screen on.
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment || fragment instanceof CloudStorageFragment_pad || fragment instanceof CloudStorageLoginFragment_pad || fragment instanceof BaseRecordQueryFragment_pad || fragment instanceof LocalFileFragment_pad || fragment instanceof ImageFragment_pad) {
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Only a direct call from showFragment closes the popup; a call from the listener
            // passes true.
            if (!keepPopup) {
                closePopView();
            }
            // The right page is removed before the container is hidden, so no detail page stays
            // attached behind a full-width page.
            removeRightFragment();
            rightChildContainer.setVisibility(View.GONE);
        } else {
            rightChildContainer.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The flag is set only for a door preview page that is visible. From showFragment the new
        // page is not yet committed, so isVisible is false there; the back-stack listener later
        // sets the flag when it runs with the committed page.
        if (fragment instanceof DoorPreviewFragment && currentFragment.isVisible()) {
            sIsForeground = true;
        } else {
            sIsForeground = false;
        }
    }

    /**
     * When login is no longer valid, the login screen is opened through ARouter with directGoLogin
     * set, skipping its interceptors.
     */
    @Override
    protected void onLoginInvalid() {
        ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad")
                .withBoolean("directGoLogin", true)
                .greenChannel().navigation(this);
    }

    /**
     * 显示右边的fragment
     */
    public void showRightFragment(Fragment fragment, String tag) {
        // Recorded before the commit runs, so removeRightFragment and onActivityResult reach the
        // new fragment at once.
        rightChildFragment = fragment;
        // Each call replaces the right container and adds a back-stack entry, so Back steps
        // through earlier right pages. The tag is used as the back-stack name when it is not
        // empty.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only the remote-config list tag is also used as a fragment tag; the device manager
        // branch uses it to find and remove the old list.
        if (tag.equals("device_manager_teleconfiglist_fragment_flag_tag")) {//远程配置(非四级)页面
            fragmentTransaction.replace(R.id.right_child_content, fragment, "device_manager_teleconfiglist_fragment_flag_tag");
        } else {
            fragmentTransaction.replace(R.id.right_child_content, fragment);
        }

        // An empty tag gives a nameless back-stack entry.
        if (TextUtils.isEmpty(tag)) {
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.addToBackStack(tag);
        }
        // keepPopupEntries runs after the commit so that a right page opened over a popup stays on
        // the stack when the popup closes.
        fragmentTransaction.commitAllowingStateLoss();
        keepPopupEntries();
    }

    /**
     * A page stacked above the open popup's back-stack entries keeps them there: popping them when
     * the popup closes would pop that page too.
     */
    private void keepPopupEntries() {
        // With no popup open this does nothing, so popupBackStackId stays as it was.
        if (popView != null) {
            popupBackStackId = -1;
        }
    }


    /**
     * 移除右边的fragment
     */
    public void removeRightFragment() {
        // Only the last recorded right page is removed; the field keeps its reference after the
        // removal.
        if (rightChildFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(rightChildFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 在弹出层中显示fragment
     */
    public void showPopupFragment(Fragment fragment, String tag) {
        // The popup view is inflated and attached once per popup session. Later calls while it is
        // open only replace the fragment inside it.
        if (popView == null) {
            // The popup is inflated with no parent, so its root layout parameters come from
            // addView on the decor view.
            popView = getLayoutInflater().inflate(R.layout.main_pop_view, null);
            View parentView = popView.findViewById(R.id.pop_parent_view);
            // The top padding equals the status bar height, so the popup content starts below the
            // status bar, since the decor view covers the whole window.
            parentView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            View menuView = popView.findViewById(R.id.menu);
            View leftContentView = popView.findViewById(R.id.left_content);
            menuView.setOnClickListener(this);
            leftContentView.setOnClickListener(this);
            // The popup is added to the decor view, so it covers the whole activity layout and not
            // just one container.
            decorView = (FrameLayout) getWindow().getDecorView();
            decorView.addView(popView);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // right_content lies inside popView, so popView must already be attached to the window for
        // the fragment manager to find that container when the transaction runs.
        fragmentTransaction.replace(R.id.right_content, fragment);
        if (TextUtils.isEmpty(tag)) {
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.addToBackStack(tag);
        }
        // With addToBackStack set, the commit returns this entry's back-stack id, which is zero or
        // more.
        int backStackId = fragmentTransaction.commitAllowingStateLoss();
        // Only the first popup entry is recorded. For example, ids 7 and 8 for two popup pages
        // keep 7, and closing pops both inclusively.
        if (popupBackStackId < 0) {
            popupBackStackId = backStackId;
        }
    }

    /**
     * 关闭弹出层
     */
    public void closePopView() {
        // A closed popup makes this a no-op, so repeated calls, such as from Back and the close
        // event, are harmless.
        if (popView != null) {
            if (popupBackStackId >= 0) {
                // popBackStackImmediate runs the pop at once, so the popup fragments are gone
                // before their container is taken off the window.
                getSupportFragmentManager().popBackStackImmediate(popupBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popupBackStackId = -1;
            }
            // The decor view is fetched again here because decorView is set only when a popup is
            // first shown.
            decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(popView);
            // Clearing popView marks the popup closed for onKeyDown, keepPopupEntries and the next
            // showPopupFragment call.
            popView = null;
        }
    }

    /**
     * The right container reference is taken here because applyFragmentLayout needs it on the
     * first page change.
     */
    @Override
    protected void initView() {
        super.initView();
        headImage = (ImageView) findViewById(R.id.head_img);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFunction(MainNativationHelper.FunctionMode.user, null);
            }
        });
        // applyFragmentLayout uses this field without a null check, so initView must run before
        // any page is shown.
        rightChildContainer = (FrameLayout) findViewById(R.id.right_child_content);
    }

    /**
     * The service bind and cloud setup start once the base data setup has run.
     */
    @Override
    protected void initData() {
        super.initData();
        openDeviceManager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Binds the login listener service, then does nothing more unless there is a token. With a
     * token, the build either clears cloud login data when no cloud account is needed, or starts
     * the cloud session, logs in with location and sends the push id.
     */
    private void openDeviceManager() {
        loginServiceConnection = new MultiLoginServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        // BIND_AUTO_CREATE creates the service if needed and keeps it running while this activity
        // stays bound.
        bindService(intent, loginServiceConnection, Service.BIND_AUTO_CREATE);
        // An empty or null token skips all cloud work; the service bind above still happens.
        String token = AccountConfig.getAccountProvider().getToken();
        // TextUtils.isEmpty treats null and an empty string alike.
        if (!TextUtils.isEmpty(token)) {
            // 不需要云账号时，清除云账号和本地登录数据
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                // 清除缓存的云账号
                AccountConfig.getAccountProvider().setCloudAccount("", "");
                // The cached account is cleared at once, while clearLogoutData does its database
                // work and logout on a worker thread.
                clearLogoutData();
            } else {
                String versionName = CommonUtils.getVersionName(this);
                // The cloud manager and the REST client are set up before openFavorite logs in,
                // because the login and the device list task use that session.
                CloudManager.getInstance().init(this, true);
                String cloudAccount = AccountConfig.getAccountProvider().getUsername(3);
                // The user id sent to the REST client is the cloud account name with the literal
                // prefix written here, together with the current token.
                LCSDK_RestApi.getInstance().init(AccountConfig.getAppProvider().getRestHost(), 1, "uuid\\" + cloudAccount, token);
                // The client info sends the platform build codename and the device brand with the
                // app version name.
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionName, android.os.Build.VERSION.CODENAME, android.os.Build.BRAND, "");

                openFavorite();

                // The push id is sent at most once while the sent flag stays set; a failed send
                // clears it so a later launch tries again.
                if (!CloudPushState.isSent()) {
                    String pushId = PushTokenManager.getInstance().getPushId(this);
                    // A null or empty push id skips the send and leaves the sent flag as it was.
                    if (pushId != null && !pushId.equals("")) {
                        SendPushIdTask task = new SendPushIdTask(
                                OEMMoudle.instance().getSenderID(),
                                pushId,
                                AccountConfig.getAppProvider().getPushAppKey(),
                                SystemInfoUtils.getSystemInfo(),
                                new SendPushIdTask.SendPushIdListener() {
                                    @Override
                                    public void onSendPushIdResult(int result) {
                                        // Only result 1 counts as success; any other value marks
                                        // the id as not sent.
                                        if (result == 1) {
                                            CloudPushState.setSent(true);
                                        } else {
                                            CloudPushState.setSent(false);
                                        }
                                    }
                                });
                        task.execute("");

                    }
                }
            }
        }
    }

    /**
     * Logs in with the device location. On success it starts the device list task with the fresh
     * account and token; on any other result it logs the user out.
     */
    private void openFavorite() {
        // getLocation returns longitude at index 0 and latitude at index 1; both are read without
        // a length check.
        double[] locationXy = LocationUtils.getLocation(this);
        double longitude = locationXy[0];
        double latitude = locationXy[1];
        AccountConfig.getAccountProvider().loginWithLocation(longitude, latitude, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // msg.what 1 means success; the account and token are read again here so the task
                // uses what the login stored.
                if (msg.what == 1) {
                    // 登录成功，获取设备列表
                    String cloudAccount = AccountConfig.getAccountProvider().getUsername(3);
                    String token = AccountConfig.getAccountProvider().getToken();
                    DeviceListTask task = new DeviceListTask(CCTVMainActivity.this, cloudAccount, token, null);
                    task.execute("");
                } else {
                    // Any result other than success runs the full cloud logout from the callback.
                    CloudCleaner.logout(CCTVMainActivity.this);
                }
            }
        });
    }

    //清除登录数据
    private void clearLogoutData() {
        // Database work runs on a new thread, off the UI thread. The logout at the end therefore
        // runs only after the groups and messages have been cleaned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                List<GroupEntity> groupList = GroupDbHelper.getInstance().getGroupList(CCTVMainActivity.this, AccountConfig.getAccountProvider().getUsername(3));
                // Each group of the current account loses every channel whose id is above 1000000;
                // ids of 1000000 or less stay.
                for (GroupEntity group : groupList) {
                    // 删除组下ID大于1000000的通道
                    Map<Integer, String> map = group.getChannelMap();
                    // Matching keys are collected first and removed in a second loop, since
                    // removing from the map while iterating its keySet would throw
                    // ConcurrentModificationException.
                    List<Integer> integerList = new ArrayList<Integer>();
                    for (Integer integer : map.keySet()) {
                        if (integer > 1000000) {
                            integerList.add(integer);
                        }
                    }
                    for (Integer integer : integerList) {
                        map.remove(integer);
                    }
                    // The filtered map is written back and the group saved, even when no key was
                    // removed.
                    group.setChannelMap(map);
                    GroupDbHelper.getInstance().updateGroup(group);
                }

                LogHelper.i("blue", "onHandleLogout delete message", null);
                // 删除设备的消息
                List<DeviceEntity> deviceList = DeviceDao.getInstance(CCTVMainActivity.this, AccountConfig.getAccountProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity device : deviceList) {
                    // The push message store is keyed by the id of the converted device.
                    PushMessageManager.getInstance(CCTVMainActivity.this).deleteDeviceMessages(device.toDevice().getId());
                    // The message database key is the device id plus 1000000; for example, device
                    // id 5 deletes entries stored under 1000005.
                    MessageDb.getInstance().deleteByDeviceId(device.getId() + 1000000);
                }

                LogHelper.i("blue", "onHandleLogout logout", null);
                // Logout comes last, after both cleanups, still on the worker thread.
                CloudCleaner.logout(CCTVMainActivity.this);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a popup open, Back only closes it. Otherwise the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole popup in one step, including all of its pages, and the key is
            // consumed.
            if (popView != null) {
                closePopView();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results are also passed to the right page, since its fragments are not reached by the base
     * class dispatch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // rightChildFragment may already be detached after a removal, and the result still goes to
        // it.
        if (rightChildFragment != null) {
            rightChildFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when openDeviceManager has bound, which happens from initData.
        if (loginServiceConnection != null) {
            unbindService(loginServiceConnection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                closePopView();
                break;
            case R.id.left_content:
                closePopView();
                break;
            default:
                break;
        }
    }

    /**
     * The bind only keeps the service alive, so both callbacks are empty. As a static nested class
     * it holds no reference to the activity.
     */
    private static class MultiLoginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * 弹出推送延时提示弹窗
     */
    private void showRepushDialog() {
        // Any dialog still on screen is dismissed first, so only one notice is shown at a time.
        if (repushDialog != null && repushDialog.isShowing()) {
            repushDialog.dismiss();
            repushDialog = null;
        }

        // The dialog cannot be cancelled by tapping outside; the user must pick a button. The
        // check box starts ticked and its listener does nothing.
        repushDialog = new ChooseAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.alarm_repush_content)
            .setPositiveButton(R.string.alarm_repush_ok, new ChooseAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(ChooseAlertDialog dialog, int which) {
                    // Confirming records the choice and switches the main screen to the message
                    // function with an empty Bundle.
                    CountrySettings.setRepushConfirmed(CCTVMainActivity.this);

                    // 跳转消息界面fragment
                    switchFunction(MainNativationHelper.FunctionMode.message, new Bundle());
                }
            })
            .setNegativeButton(R.string.common_cancel, new ChooseAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(ChooseAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setMessage(R.string.alarm_repush_content)
            .setCheckBoxVisible(true)
            .setCheckBoxChecked(true)
            .setCheckBox(R.string.alarm_repush_tag, new ChooseAlertDialog.OnCheckedListener() {
                @Override
                public void onChecked(ChooseAlertDialog dialog, boolean isChecked) {

                }
            })
            .show();
    }

    /**
     * Opens the store page of the full app: a store app chosen by package for Chinese-language
     * devices and another for all others. If starting the store app throws, the same page opens as
     * a web page instead.
     */
    private void openAppMarket() {
        String language = getResources().getConfiguration().locale.getLanguage();
        // The choice follows the language of the current configuration, not the country setting.
        if ("zh".equals(language)) {
            // 国内应用宝
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmsspad");
                // setPackage makes the intent go only to that store app. If it is not installed,
                // startActivity throws ActivityNotFoundException and the catch opens the web page.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 当手机上有多个应用市场时 指定应用市场
                intent.setPackage("com.tencent.android.qqdownloader");
                // NEW_TASK opens the store in its own task, apart from this activity's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch(Exception e) {
                // 若应用宝不可用，通过网页跳转
                Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmsspad");
                // The web fallback is a plain view intent and is handled by any app that can open
                // the address.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmsspad");
                // Same flow as the branch above, with the other store app package and its own web
                // fallback.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 当手机上有多个应用市场时 指定应用市场
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch(Exception e) {
                // 若不可用通过网页跳转
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmsspad");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }
}
