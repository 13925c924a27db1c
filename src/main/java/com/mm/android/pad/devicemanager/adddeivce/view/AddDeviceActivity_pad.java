/*
 * Runs the pad add-device flow. It picks the first screen from the "module" intent extra, then
 * reacts to FragmentFlagEvent codes arriving in onMessageEvent and stores each screen code in
 * currentFlag. currentFlag is the state every handler reads: the back key and the title-bar
 * buttons use it to decide whether to finish, post a go_back, go_next, go_confirm or right-click
 * event, show an exit dialog, or pop the back stack. ApInitState carries the module name and an
 * AP-ready flag through the flow; these choose where an exit confirmation returns to and are reset
 * in onDestroy. A popup layer is attached to the window's decor view to show fourth-level
 * fragments until closePopView removes it.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.pad.devicemanager.adddeivce.importcloud.view.DDNSManagerFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.state.ApInitState;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

public class AddDeviceActivity_pad extends BaseMvpFragmentActivity implements View.OnClickListener {
    /**
     * Left title button. Its icon switches between close and back in updateLeftMode, but a click
     * always goes to handleBackClick, so the icon only hints at what handleBackClick will do for
     * the current flag.
     */
    private ImageView leftImage;
    /**
     * Second left button. It is visible only on the mid-flow steps chosen in onMessageEvent, and a
     * click always opens the exit confirmation dialog.
     */
    private ImageView leftImage2;
    /**
     * rightImage and rightText never show together: updateRightMode hides both before showing at
     * most one of them.
     */
    private ImageView rightImage;
    private TextView centerTitle;
    private TextView rightText;
    /**
     * Code of the screen reported by the latest FragmentFlagEvent. It is null until the first such
     * event, and in that case handleBackClick falls through to popping the back stack.
     */
    private String currentFlag;
    private String moduleName;

    /**
     * Popup layer attached to the decor view. A non-null value means the popup is on screen, which
     * onKeyDown uses to close the popup instead of navigating back.
     */
    private View popView;
    /**
     * Window decor view that hosts popView. It is fetched again on each show or close rather than
     * relied on from an earlier call.
     */
    private FrameLayout decorView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.add_device_pad);
    }

    @Override
    protected void initView() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage2 = (ImageView) findViewById(R.id.title_left_image2);
        leftImage2.setOnClickListener(this);
        // Starts with the close icon because the first screens chosen in initData are ones where
        // handleBackClick finishes the activity.
        leftImage.setBackgroundResource(R.drawable.common_title_close);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.title_center);
        rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Can be null when the extra is missing. null matches none of the three names below, so
        // the module selection screen is shown.
        moduleName = getIntent().getStringExtra("module");
        // Stores the module name in the ApInitState instance, where handleBackClick and
        // onMessageEvent read it back through getSerialNumber. For example, "door" makes back on
        // the type screen finish the activity.
        ApInitState.getInstance().setSerialNumber(moduleName);
        // For example, module "cctv" skips module selection and opens the device type screen for
        // that module directly. Any other value, including null, opens module selection.
        if ("alarm".equals(moduleName) || "cctv".equals(moduleName) || "door".equals(moduleName)) {
            AddDeviceNavigator.showAddDeviceType(getSupportFragmentManager(), moduleName);
        } else {
            AddDeviceNavigator.showAddDeviceModuleSelect(getSupportFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the values kept in the ApInitState instance so a later run of this flow does not
        // inherit the module name or the AP-ready state.
        ApInitState.getInstance().setSerialNumber("");
        ApInitState.getInstance().setApReady(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup. Only when no popup is shown does it take the same path
        // as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popView != null) {
                closePopView();
            } else {
                handleBackClick();
            }
            // Consuming the key stops the default back handling, so the activity closes only
            // through finish() inside handleBackClick.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                handleBackClick();
                break;
            case R.id.title_left_image2:
                onLeftImage2Click();
                break;
            case R.id.title_right_image:
                onRightImageClick();
                break;
            case R.id.title_right_text:
                onRightTextClick();
                break;
            // Both ids are found inside popView and get this activity as their listener in
            // showPopFragment, so taps on those areas close the popup.
            case R.id.menu:
            case R.id.left_content:
                closePopView();
                break;
        }
    }

    protected void handleBackClick() {
        // Cases that end the whole flow: module selection screens, the alarm step-8 screen, and
        // the type screen when the flow was opened directly for alarm, cctv or door. && binds
        // tighter than ||, so each module check is paired only with the type flag.
        if ("show_add_device_module_select_fragment_action".equals(currentFlag)
                || "show_init_module_select_fragment_action".equals(currentFlag)
                || "device_manager_softap_step8_alarm_fragment_flag".equals(currentFlag)
                || "alarm".equals(ApInitState.getInstance().getSerialNumber()) && "show_add_device_type_fragment_action".equals(currentFlag)
                || "cctv".equals(ApInitState.getInstance().getSerialNumber()) && "show_add_device_type_fragment_action".equals(currentFlag)
                || "door".equals(ApInitState.getInstance().getSerialNumber()) && "show_add_device_type_fragment_action".equals(currentFlag)) {
            finish();
        } else if ("device_manager_softap_step5_fragment_flag".equals(currentFlag)
                || "device_manager_softap_step8_alarm_fragment_flag".equals(currentFlag)
                || "device_manager_softap_step8_door_fragment_flag".equals(currentFlag)) {
            // These screens handle back themselves. The current flag goes with a go_back_action
            // event so a receiver can tell which screen it is meant for.
            Bundle bundle = new Bundle();
            bundle.putString("go_back_flag", currentFlag);
            new FragmentFlagMessageEvent("go_back_action", bundle).post();
        } else if ("show_init_already_fragment_action".equals(currentFlag)
                || "show_init_cloud_update_fragment_action".equals(currentFlag)
                || "show_init_fragment_action".equals(currentFlag)
                || "show_step3_fragment_action".equals(currentFlag)
                || "device_manager_softap_step7_fragment_flag".equals(currentFlag)
                || "show_init_wifi_start_config_failed_fragment_action".equals(currentFlag)) {
            // Screens where leaving would drop an initialization or setup in progress ask for
            // confirmation first.
            showExitConfirmDialog();
        } else if ("show_init_wifi_start_config_fragment_action".equals(currentFlag)
                || "show_step2_fragment_action".equals(currentFlag)) {
            // Smart-config waiting screens get their own dialog, which posts go_back_action
            // instead of popping the stack.
            showSmartConfigExitDialog();
        } else {
            // Any other flag, including null, steps back one fragment.
            getSupportFragmentManager().popBackStack();
        }
    }

    protected void onLeftImage2Click() {
        // Unlike the left button, the second left button always asks for confirmation, whatever
        // the flag.
        showExitConfirmDialog();
    }

    protected void showExitConfirmDialog() {
        // Stays empty for flags that match no branch below, for example the cloud success screen
        // reached through the second left button. The dialog then shows an empty message.
        String exitTips = "";
        String cancelBtn = getString(R.string.common_cancel);
        String okBtn = getString(R.string.common_confirm);
        if ("show_step1_fragment_action".equals(currentFlag) ||
                "show_step11_fragment_action".equals(currentFlag) ||
                "show_step2_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.add_device_wifi_config_exit_tips);
        } else if ("show_init_already_fragment_action".equals(currentFlag) ||
                "show_step3_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.init_device_not_add_tips);
        } else if ("show_init_fragment_action".equals(currentFlag) ||
                "show_init_wifi_confirm_info_fragment_action".equals(currentFlag) ||
                "show_init_wifi_config_fragment_action".equals(currentFlag) ||
                "show_init_ap_step1_fragment_action".equals(currentFlag) ||
                "show_init_ap_step2_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.init_device_not_success_tips);
        } else if ("show_init_cloud_update_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.init_device_cloud_exit_tips);
        } else if ("device_manager_softap_step2_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step3_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step4_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step5_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step6_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step7_fragment_flag".equals(currentFlag)) {
            exitTips = getString(R.string.softap_exit_tips);
        } else if ("show_init_wifi_start_config_fragment_action".equals(currentFlag) ||
                "show_init_wifi_start_config_failed_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.init_wifi_close_tips);
        }
        // Both click listeners read currentFlag when the button is pressed, not when the dialog is
        // built.
        new CommonAlertDialog.Builder(this)
                .setMessage(exitTips)
                .setNegativeButton(cancelBtn, new CommonAlertDialog.ButtonClickListener() {
                    // Cancel takes no action of its own, so the user stays on the current screen.
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                })
                .setPositiveButton(okBtn, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Initialization screens return to different back stack entries depending
                        // on whether the AP is ready.
                        if ("show_init_already_fragment_action".equals(currentFlag) ||
                                "show_init_fragment_action".equals(currentFlag) ||
                                "show_init_wifi_config_fragment_action".equals(currentFlag) ||
                                "show_init_wifi_confirm_info_fragment_action".equals(currentFlag)
                                || "show_init_ap_step1_fragment_action".equals(currentFlag)
                                || "show_init_ap_step2_fragment_action".equals(currentFlag)
                                || "show_init_wifi_start_config_fragment_action".equals(currentFlag)
                                || "show_init_wifi_start_config_failed_fragment_action".equals(currentFlag)
                                || "show_init_cloud_update_fragment_action".equals(currentFlag)) {
                            // popBackStack with flags 0 removes the entries above the named one
                            // and keeps the named entry. For example, with the AP ready,
                            // confirming on the init Wi-Fi config screen lands on the entry saved
                            // as "add_device_type_select_flag".
                            if (ApInitState.getInstance().isApReady()) {
                                getSupportFragmentManager().popBackStack("add_device_type_select_flag", 0);
                            } else {
                                getSupportFragmentManager().popBackStack("init_device_module_select_flag", 0);
                            }
                        } else if ("show_step1_fragment_action".equals(currentFlag) ||
                                "show_step2_fragment_action".equals(currentFlag) ||
                                "show_step11_fragment_action".equals(currentFlag) ||
                                "show_step3_fragment_action".equals(currentFlag) ||
                                "device_manager_softap_step2_fragment_flag".equals(currentFlag) ||
                                "device_manager_softap_step3_fragment_flag".equals(currentFlag) ||
                                "device_manager_softap_step4_fragment_flag".equals(currentFlag) ||
                                "device_manager_softap_step5_fragment_flag".equals(currentFlag) ||
                                "device_manager_softap_step6_fragment_flag".equals(currentFlag) ||
                                "device_manager_softap_step7_fragment_flag".equals(currentFlag)) {
                            // Wi-Fi setup and soft-AP steps always return to the device type
                            // selection entry. Flags in neither list get no navigation from the OK
                            // button.
                            getSupportFragmentManager().popBackStack("add_device_type_select_flag", 0);
                        }
                    }
                })
                .show();
    }

    /**
     * Called from handleBackClick only for the two flags below, so in that path the message is
     * always set.
     */
    protected void showSmartConfigExitDialog() {
        String cancelBtn = getString(R.string.common_cancel);
        String okBtn = getString(R.string.common_confirm);
        String exitTips = "";
        if ("show_init_wifi_start_config_fragment_action".equals(currentFlag) ||
                "show_step2_fragment_action".equals(currentFlag)) {
            exitTips = getString(R.string.add_device_smartconfig_step2_exit_tips);
        }
        new CommonAlertDialog.Builder(this)
                .setMessage(exitTips)
                .setNegativeButton(cancelBtn, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                })
                .setPositiveButton(okBtn, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Confirming does not pop the stack. It posts go_back_action tagged with
                        // the current flag and leaves the actual step back to whatever handles
                        // that event.
                        if ("show_step2_fragment_action".equals(currentFlag) ||
                                "show_init_wifi_start_config_fragment_action".equals(currentFlag)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("go_back_flag", currentFlag);
                            new FragmentFlagMessageEvent("go_back_action", bundle).post();
                        }
                    }
                })
                .show();
    }

    protected void onRightImageClick() {
        // On module selection, the right image click is passed on as an event, tagged with the
        // flag, instead of being handled here.
        if ("show_add_device_module_select_fragment_action".equals(currentFlag)) {
            Bundle bundle = new Bundle();
            bundle.putString("go_title_right_click_action_flag", currentFlag);
            new FragmentFlagMessageEvent("go_title_right_click_action", bundle).post();
        } else if ("show_add_device_type_fragment_action".equals(currentFlag)) {
            // On the type screen, the right image opens the DDNS page in the popup layer.
            Fragment fragment = new DDNSManagerFragment_pad();
            Bundle bundle = new Bundle();
            SharedPreferences devShared = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            boolean ddnsAutoLogin = devShared.getBoolean("ddnsAutoLogin", false);
            // The defaults differ, so with neither key stored (false and true) the condition fails
            // and "accountManger" is set. Only when both are stored as false is the flag left out.
            boolean ddnsLogined = devShared.getBoolean("ddnsLogined", true);
            if (!ddnsAutoLogin && !ddnsLogined) {
                //do nothing
            } else {
                bundle.putBoolean("accountManger", true);
            }
            // pageLevel 4 is the same level the detail popups in onMessageEvent use.
            bundle.putInt("pageLevel", 4);
            fragment.setArguments(bundle);
            showPopFragment(fragment, "");
        }
    }

    protected void onRightTextClick() {
        // Steps whose right text acts as "next" post go_next_action tagged with the flag. The list
        // matches the text-mode flags in onMessageEvent, except show_init_fragment_action.
        if ("show_smart_config_edit_fragment_action".equals(currentFlag) ||
                "show_step1_fragment_action".equals(currentFlag) ||
                "show_step2_fragment_action".equals(currentFlag) ||
                "show_step11_fragment_action".equals(currentFlag) ||
                "show_init_edit_fragment_action".equals(currentFlag) ||
                "device_manager_softap_step1_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step2_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step3_fragment_flag".equals(currentFlag) ||
                "device_manager_softap_step6_fragment_flag".equals(currentFlag) ||
                "show_init_wifi_config_fragment_action".equals(currentFlag) ||
                "show_init_ap_step1_fragment_action".equals(currentFlag) ||
                "show_init_ap_step2_fragment_action".equals(currentFlag) ||
                "show_init_wifi_confirm_info_fragment_action".equals(currentFlag)) {
            Bundle bundle = new Bundle();
            bundle.putString("go_next_fragment_flag", currentFlag);
            new FragmentFlagMessageEvent("go_next_action", bundle).post();
        } else if ("show_init_fragment_action".equals(currentFlag)) {
            Bundle bundle = new Bundle();
            bundle.putString("go_confirm_fragment_flag", currentFlag);
            new FragmentFlagMessageEvent("go_confirm_action", bundle).post();
        }
    }

    /**
     * 标题栏左键更新图标
     *
     * @param mode 更新模式
     */
    protected void updateLeftMode(String mode) {
        // Modes other than these two leave the icon as it was.
        if ("add_device_title_left_mode_close".equals(mode)) {
            leftImage.setBackgroundResource(R.drawable.common_title_close);
        } else if ("add_device_title_left_mode_back".equals(mode)) {
            leftImage.setBackgroundResource(R.drawable.title_btn_back);
        }
    }

    /**
     * 标题栏左键2更新图标
     *
     * @param mode 更新模式
     */
    protected void updateLeft2Mode(String mode) {
        // Any mode other than close, such as "add_device_title_left2_mode_none", hides the button
        // and removes it from layout.
        if ("add_device_title_left2_mode_close".equals(mode)) {
            leftImage2.setVisibility(View.VISIBLE);
        } else {
            leftImage2.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏右键更新模式
     *
     * @param mode 更新模式
     */
    protected void updateRightMode(String mode, Bundle bundle) {
        // Hiding both first means "add_device_title_right_mode_none", or any unknown mode, leaves
        // the right side empty.
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        if ("add_device_title_right_mode_img".equals(mode)) {
            // Bundle.getInt returns 0 when the key is absent, and setBackgroundResource(0) clears
            // the background.
            int imgId = bundle.getInt("add_device_title_right_img_intent");
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setBackgroundResource(imgId);
        } else if ("add_device_title_right_mode_text".equals(mode)) {
            String text = bundle.getString("add_device_title_right_text_intent");
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * 设置标题栏文本
     *
     * @param text 标题内容
     */
    protected void setTitleText(String text) {
        centerTitle.setText(text);
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        // The base class sees every event first. Only FragmentFlagEvent drives the title bar here.
        super.onMessageEvent(msg);
        if (msg instanceof FragmentFlagEvent) {
            // Detail popups go to the popup layer and leave currentFlag and the title bar
            // unchanged.
            if ("device_manager_3page_action".equals(msg.getCode())) {
                Bundle bundle = ((FragmentFlagEvent) msg).getBundle();
                // If the bundle is null, this event falls through below and its code becomes
                // currentFlag.
                if (bundle != null) {
                    if ("device_manager_cctv_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                        Fragment fragment = new DeviceCCTVDetailFragment_pad();
                        bundle.putInt("pageLevel", 4);
                        fragment.setArguments(bundle);
                        showPopFragment(fragment, "");
                        return;
                    }
                    if ("device_manager_door_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                        Fragment fragment = new DeviceDoorDetailFragment_pad();
                        bundle.putInt("pageLevel", 4);
                        fragment.setArguments(bundle);
                        showPopFragment(fragment, "");
                        return;
                    }
                    if ("device_manager_alarm_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                        Fragment fragment = new DeviceAlarmBoxDetailFragment_pad();
                        bundle.putInt("pageLevel", 4);
                        fragment.setArguments(bundle);
                        showPopFragment(fragment, "");
                    }
                    // With a bundle present, the event always ends here, even when its flag key
                    // matches none of the three detail pages.
                    return;
                }
            }
            // Closing the popup does not change currentFlag, so the title bar keeps matching the
            // screen underneath.
            if ("close_4level_page_action".equals(msg.getCode())) {
                closePopView();
                return;
            }
            // Every other FragmentFlagEvent code becomes the current screen, and the steps below
            // rebuild the left icon, second left button, right button and title from it.
            currentFlag = msg.getCode();
            // Close icon on screens where back finishes the activity or asks to abandon the flow.
            // The other screens get the back arrow.
            if ("show_add_device_module_select_fragment_action".equals(currentFlag) ||
                    "show_init_module_select_fragment_action".equals(currentFlag) ||
                    "show_step3_fragment_action".equals(currentFlag) ||
                    "device_manager_softap_step8_alarm_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step8_door_fragment_flag".equals(currentFlag) ||
                    "show_init_cloud_update_fragment_action".equals(currentFlag) ||
                    "show_init_already_fragment_action".equals(currentFlag) ||
                    "show_init_fragment_action".equals(currentFlag) ||
                    "device_manager_softap_step7_fragment_flag".equals(currentFlag) ||
                    "show_init_wifi_start_config_failed_fragment_action".equals(currentFlag)) {
                updateLeftMode("add_device_title_left_mode_close");
            } else {
                updateLeftMode("add_device_title_left_mode_back");
            }

            // Second left button (exit confirmation) shown on the intermediate Wi-Fi, AP and
            // soft-AP steps.
            if ("show_step1_fragment_action".equals(currentFlag) ||
                    "show_step11_fragment_action".equals(currentFlag) ||
                    "show_step2_fragment_action".equals(currentFlag) ||
                    "show_init_cloud_success_fragment_action".equals(currentFlag) ||
                    "show_init_cloud_success_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_confirm_info_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_start_config_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_config_fragment_action".equals(currentFlag) ||
                    "show_init_ap_step1_fragment_action".equals(currentFlag) ||
                    "show_init_ap_step2_fragment_action".equals(currentFlag) ||
                    "device_manager_softap_step2_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step3_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step4_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step5_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step6_fragment_flag".equals(currentFlag)) {
                updateLeft2Mode("add_device_title_left2_mode_close");
            } else {
                updateLeft2Mode("add_device_title_left2_mode_none");
            }

            // Runs on every screen change, before the right button is chosen.
            CountrySettings.applyCountry(this);
            // The right image on the device type screen depends on this value, and nothing else
            // below uses it.
            boolean hasAccount = !OEMMoudle.instance().isNeedCloudAccount();
            if ("show_add_device_module_select_fragment_action".equals(currentFlag)) {
                // The icon resource id comes from the event's own bundle.
                updateRightMode("add_device_title_right_mode_img", ((FragmentFlagEvent) msg).getBundle());
            } else if ("show_smart_config_edit_fragment_action".equals(currentFlag) ||
                    "show_step1_fragment_action".equals(currentFlag) ||
                    "show_step2_fragment_action".equals(currentFlag) ||
                    "show_step11_fragment_action".equals(currentFlag) ||
                    "show_init_edit_fragment_action".equals(currentFlag) ||
                    "show_init_fragment_action".equals(currentFlag)
                    || "device_manager_softap_step1_fragment_flag".equals(currentFlag)
                    || "device_manager_softap_step2_fragment_flag".equals(currentFlag)
                    || "device_manager_softap_step3_fragment_flag".equals(currentFlag)
                    || "device_manager_softap_step6_fragment_flag".equals(currentFlag)
                    || "show_init_wifi_config_fragment_action".equals(currentFlag)
                    || "show_init_ap_step1_fragment_action".equals(currentFlag)
                    || "show_init_ap_step2_fragment_action".equals(currentFlag)
                    || "show_init_wifi_confirm_info_fragment_action".equals(currentFlag)) {
                // The button label comes from the event's bundle under
                // "add_device_title_right_text_intent".
                updateRightMode("add_device_title_right_mode_text", ((FragmentFlagEvent) msg).getBundle());
            } else if ("show_add_device_type_fragment_action".equals(currentFlag) && hasAccount) {
                updateRightMode("add_device_title_right_mode_img", ((FragmentFlagEvent) msg).getBundle());
            } else {
                // Any other screen gets no right button.
                updateRightMode("add_device_title_right_mode_none", ((FragmentFlagEvent) msg).getBundle());
            }

            // Listed screens take their title from the event's bundle under
            // "add_device_title_intent". Others get an empty title.
            if ("show_add_device_type_fragment_action".equals(currentFlag) ||
                    "show_add_device_online_list_fragment_action".equals(currentFlag) ||
                    "show_smart_config_capture_fragment_action".equals(currentFlag) ||
                    "show_smart_config_edit_fragment_action".equals(currentFlag) ||
                    "show_step1_fragment_action".equals(currentFlag) ||
                    "show_step2_fragment_action".equals(currentFlag) ||
                    "show_step11_fragment_action".equals(currentFlag) ||
                    "show_step3_fragment_action".equals(currentFlag) ||
                    "show_init_edit_fragment_action".equals(currentFlag) ||
                    "show_init_fragment_action".equals(currentFlag) ||
                    "show_init_cloud_update_fragment_action".equals(currentFlag) ||
                    "show_init_cloud_success_fragment_action".equals(currentFlag) ||
                    "device_manager_softap_step1_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step2_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step3_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step4_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step5_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step6_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step7_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step8_alarm_fragment_flag".equals(currentFlag) ||
                    "device_manager_softap_step8_door_fragment_flag".equals(currentFlag) ||
                    "show_init_wifi_config_fragment_action".equals(currentFlag) ||
                    "show_init_ap_step1_fragment_action".equals(currentFlag) ||
                    "show_init_ap_step2_fragment_action".equals(currentFlag) ||
                    "show_init_module_select_fragment_action".equals(currentFlag) ||
                    "show_add_device_module_select_fragment_action".equals(currentFlag) ||
                    "show_init_already_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_confirm_info_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_start_config_fragment_action".equals(currentFlag) ||
                    "show_init_type_select_fragment_action".equals(currentFlag) ||
                    "show_init_wifi_start_config_failed_fragment_action".equals(currentFlag)) {
                setTitleText(((FragmentFlagEvent) msg).getBundle().getString("add_device_title_intent"));
            } else {
                setTitleText("");
            }

            // Forces the close icon on the type screen when the flow was opened for one module,
            // because back there finishes the activity (see handleBackClick), and the list above
            // would otherwise give it the back arrow.
            if (("alarm".equals(ApInitState.getInstance().getSerialNumber())
                    || "cctv".equals(ApInitState.getInstance().getSerialNumber())
                    || "door".equals(ApInitState.getInstance().getSerialNumber()))
                    && "show_add_device_type_fragment_action".equals(currentFlag)) {
                updateLeftMode("add_device_title_left_mode_close");
            }
        }
    }

    /**
     * Shows a fragment in the popup layer on top of the whole window. The fragment is not added to
     * the back stack, so back and close go through closePopView instead of popBackStack.
     */
    public void showPopFragment(Fragment fragment, String tag) {
        // The layer is inflated and wired only once per open. After closePopView sets popView to
        // null, the next call builds a new one.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.add_device_pop_view, null);
            View parentView = popView.findViewById(R.id.pop_parent_view);
            // Top padding equal to the status bar height keeps the popup content below the status
            // bar, since the layer sits in the decor view.
            parentView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            View menuView = popView.findViewById(R.id.menu);
            View leftContentView = popView.findViewById(R.id.left_content);
            menuView.setOnClickListener(this);
            leftContentView.setOnClickListener(this);
        }

        decorView = (FrameLayout) getWindow().getDecorView();
        // Removing before adding avoids adding a view that already has a parent and brings the
        // layer to the top when it is already shown. Removing a view that is not a child does
        // nothing.
        decorView.removeView(popView);
        decorView.addView(popView);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.right_content, fragment);
        // commitAllowingStateLoss avoids an exception when the activity state has already been
        // saved, at the cost of the transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Safe to call repeatedly: it does nothing when no popup is shown.
     */
    public void closePopView() {
        if (popView != null) {
            decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(popView);
            // Clearing the field marks the popup as closed for onKeyDown and makes showPopFragment
            // inflate the layer again next time.
            popView = null;
        }
    }
}
