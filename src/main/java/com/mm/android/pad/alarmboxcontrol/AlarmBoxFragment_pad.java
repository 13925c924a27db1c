/*
 * Shows one alarm-box host at a time, with its arm state and a grid or list of its wireless parts,
 * and lets the user change arm mode, switch hosts and open the add-device screen. A host is picked
 * from the fragment arguments, an activity result, the first entry of DeviceManager's type-2 list,
 * or the left and right arrows, and each route ends in queryAlarmBoxState. That runs
 * SetCommGlobalTask, and onCommGlobalResult stores the host's global config and refreshes the
 * state badge. It then fetches parts on a worker thread and records their alarm states before
 * starting PartListTask. onPartListResult merges the stored parts with the wireless device report,
 * prunes stale stored parts, feeds both adapters and posts the first part to the detail pane
 * through an ActionSender event. The fields device, commGlobalInfo, currentScene, partList and
 * partStateMap carry state between these stages, so the stages must run in that order.
 */
package com.mm.android.pad.alarmboxcontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.box.FullyGridLayoutManager;
import com.mm.android.direct.alarm.box.FullyLinearLayoutManager;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.buss.alarmbox.PartListTask;
import com.mm.buss.commonmodule.config.SetCommGlobalTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the results of both background tasks through the PartListTask and SetCommGlobalTask
 * callbacks. Every clickable view, including the buttons inside the arm-mode popup, is routed to
 * the single onClick switch by view id.
 */
public class AlarmBoxFragment_pad extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PartListTask.Callback, SetCommGlobalTask.Callback {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView gridRecyclerView;
    /**
     * The grid and list adapters are handed the same partList object in onPartListResult, and item
     * clicks set the selection on both, so switching view mode keeps the same part highlighted.
     */
    private AlarmPartAdapter_pad gridAdapter;
    private RecyclerView listRecyclerView;
    private AlarmPartAdapter_pad listAdapter;

    //无配件页面
    private View noPartView;
    //用户名错误页面
    private View usernameErrorView;
    private View mode1View, mode2View;
    //列表/网格切换的图标及分割线
    private View gridModeView, listModeView, changeModeLayout;
    private View gridModeLine, listModeLine;
    /**
     * Defaults to 0, so the grid is shown first; initViews marks the grid button selected to
     * match.
     */
    private int viewMode;//0：Grid；1：List
    /**
     * Cleared and rebuilt on each successful part load. showFirstPart reads index 0 of this list,
     * guarded by partCount.
     */
    private List<AlarmPart> partList = new ArrayList<>();
    /**
     * The host currently on screen; null means no type-2 device is known. It is replaced by an
     * activity result or by switchDevice, and is read from the worker threads in setArmMode and
     * onCommGlobalResult.
     */
    private Device device;
    /**
     * Size of partList after the last successful part load. showFirstPart uses it to decide
     * between posting the first part and posting the empty pane.
     */
    private int partCount;
    //保存主机的所有状态
    private CFG_COMMGLOBAL_INFO commGlobalInfo;
    //保存当前主机的布防模式
    private CFG_SCENE_INFO currentScene;
    private TextView stateTextView;
    private PopupWindow modePopupWindow;
    private View addLayout;
    private TextView titleView;
    private View changeLeftView, changeRightView;
    /**
     * Refilled from each non-empty getAlarmParts result in the same order as that result; only its
     * size is read, in a log line.
     */
    private List<Boolean> partStateList = new ArrayList<>();
    /**
     * Alarm state per part serial number, from the last non-empty getAlarmParts result; read
     * when building the part list.
     */
    private HashMap<String,Boolean> partStateMap = new HashMap<>();


    /**
     * Delivered on the main thread by EventBus for every BaseEvent; only ActionSender events with
     * one of three codes are acted on. A mode-setting event or a delete event re-queries the host,
     * while a save event renames the part in place without any network call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof ActionSender) {
            //布防
            if ("alarmbox_part_mode_setting_action".equals(event.getCode())) {
                //重新刷新页面
                queryAlarmBoxState(device);
            }
            //删除无线外设
            if ("alarmbox_part_edit_delete_action".endsWith(event.getCode())) {
                //重新查询主机状态
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                queryAlarmBoxState(device);
            }
            if ("alarmbox_part_edit_save_action".equals(event.getCode())) {
                // The saved part arrives as a Serializable under the key alarmPart. Its name is
                // copied onto the entry in partList with the same serial number, and the loop
                // breaks after the first match, so only one entry is renamed even if serial
                // numbers repeat.
                Bundle bundle = ((ActionSender) event).getBundle();
                if (bundle != null) {
                    AlarmPart part = (AlarmPart) bundle.getSerializable("alarmPart");
                    if (partList != null && partList.size() > 0) {
                        for (int i = 0; i < partList.size(); i++) {
                            if (partList.get(i).getSnName().equals(part.getSnName())) {
                                partList.get(i).setName(part.getName());
                                if (gridAdapter != null) {
                                    // Both adapters are notified because both render the same list
                                    // objects, even though only one RecyclerView is visible.
                                    gridAdapter.notifyDataSetChanged();
                                }
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run here, before onActivityCreated, because that method and
        // onActivityResult use addLayout, titleView and refreshLayout, which initViews assigns.
        rootView = inflater.inflate(R.layout.alarm_box_pad, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addLayout.setVisibility(View.GONE);
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // The extra is assumed present on a RESULT_OK reply to request 110; data and device
            // are dereferenced straight away.
            device = (Device) data.getSerializableExtra("device");
            LogHelper.d("blue",device.getDeviceName(),null);
            titleView.setText(device.getDeviceName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            // setRefreshing is posted to the view's message queue so that it runs on the UI thread
            // after pending layout, when the indicator can be shown.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            queryAlarmBoxState(device);
        } else {
            if (device != null) {
                titleView.setText(device.getDeviceName());
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                queryAlarmBoxState(device);
            } else {
                // Only the first device of the type-2 list is used as the fallback; the arrows let
                // the user move to the others.
                List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);
                if (deviceList != null && deviceList.size() > 0) {
                    device = deviceList.get(0);
                    titleView.setText(device.getDeviceName());
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    queryAlarmBoxState(device);
                } else {
                    addLayout.setVisibility(View.VISIBLE);
                    updateArrowVisibility();
                    showFirstPart();
                }
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLayout.setVisibility(View.GONE);
        // The empty pane is posted first, so the detail pane shows nothing until the first part
        // load completes; showEmptyFragment does nothing while the fragment is not yet visible.
        showEmptyFragment();
        device = (Device) getArguments().getSerializable("alarmBoxInfo");
        if (device != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            queryAlarmBoxState(device);
            titleView.setText(device.getDeviceName());
        } else {
            List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);
            if (deviceList != null && deviceList.size() > 0) {
                device = deviceList.get(0);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                queryAlarmBoxState(device);
                titleView.setText(device.getDeviceName());
            } else {
                // With no alarm host at all, the title falls back to a generic alarm string and
                // the add layout invites the user to add one.
                titleView.setText(getString(R.string.main_menu_alarm_all));
                addLayout.setVisibility(View.VISIBLE);
                updateArrowVisibility();
                showFirstPart();
            }
        }
    }

    /**
     * Finds and wires every view once per onCreateView; the listeners all point back to this
     * fragment. The popup is built here as well, so getActivity() must already be non-null.
     */
    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title_center);
        rootView.findViewById(R.id.title_left_image).setVisibility(View.GONE);
        ImageView addImageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        addImageView.setBackgroundResource(R.drawable.hd_common_nav_add_selector);
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setOnClickListener(this);
        changeModeLayout = rootView.findViewById(R.id.change_mode_layout);
        View chanelLayoutText=rootView.findViewById(R.id.device_playback_select_text);
        // Raised in z-order so it draws above sibling views that overlap it in the layout.
        chanelLayoutText.bringToFront();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);

        gridRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_grid);
        gridAdapter = new AlarmPartAdapter_pad(getActivity());
        // The isRepeatedAction check drops rapid repeat taps. A tap marks the part selected in
        // both adapters and posts an alarmbox_3page_action event carrying the part and the detail
        // flag, which the receiver of that event uses to show the part's detail.
        gridAdapter.setOnItemClickListener(new AlarmPartAdapter_pad.OnItemClickListener() {
            @Override
            public void onItemClick(AlarmPart alarmBoxInfo) {
                if (!CommonUtils.isRepeatedAction()) {
                    gridAdapter.setSelectedPart(alarmBoxInfo);
                    listAdapter.setSelectedPart(alarmBoxInfo);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmPartInfo", alarmBoxInfo);
                    bundle.putString("alarmbox_3page_flag_key", "alarmbox_part_detail_flag");
                    ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
                    actionSender.post();
                }
            }
        });
        gridRecyclerView.setAdapter(gridAdapter);
        // Two columns in grid mode.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 2);
        gridRecyclerView.setLayoutManager(fullyGridLayoutManager);


        listRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_list);
        listAdapter = new AlarmPartAdapter_pad(getActivity());
        // Mode 1 matches the viewMode value for list; the grid adapter keeps its default mode.
        listAdapter.setViewMode(1);
        listAdapter.setOnItemClickListener(new AlarmPartAdapter_pad.OnItemClickListener() {
            @Override
            public void onItemClick(AlarmPart part) {
                if (!CommonUtils.isRepeatedAction()) {
                    gridAdapter.setSelectedPart(part);
                    listAdapter.setSelectedPart(part);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmPartInfo", part);
                    bundle.putString("alarmbox_3page_flag_key", "alarmbox_part_detail_flag");
                    ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
                    actionSender.post();
                }
            }
        });
        listRecyclerView.setAdapter(listAdapter);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        listRecyclerView.setLayoutManager(fullyLinearLayoutManager);

        gridModeView = rootView.findViewById(R.id.gird_mode);
        gridModeView.setOnClickListener(this);
        listModeView = rootView.findViewById(R.id.list_mode);
        listModeView.setOnClickListener(this);
        // Initial highlight and underline colours match viewMode 0; onClick swaps them when the
        // mode changes.
        gridModeView.setSelected(true);
        gridModeLine = rootView.findViewById(R.id.gird_mode_line);
        listModeLine = rootView.findViewById(R.id.list_mode_line);
        gridModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
        listModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

        rootView.findViewById(R.id.state_img).setOnClickListener(this);

        mode1View = rootView.findViewById(R.id.mode1);
        mode2View = rootView.findViewById(R.id.mode2);

        ImageView stateImageView = (ImageView) rootView.findViewById(R.id.state_img);
        stateImageView.setImageResource(-1);
        // Tag -1 is the same tag onCommGlobalResult sets on failure, and updateStateView sets 0
        // once a state has been loaded.
        stateImageView.setTag(-1);

        noPartView = rootView.findViewById(R.id.no_part);
        usernameErrorView = rootView.findViewById(R.id.username_error);
        rootView.findViewById(R.id.change_pwd).setOnClickListener(this);

        addLayout = rootView.findViewById(R.id.alarmbox_add_layout);
        rootView.findViewById(R.id.alarmbox_add_img).setOnClickListener(this);

        stateTextView = (TextView) rootView.findViewById(R.id.state_text);
        stateTextView.setOnClickListener(this);
        initModePopup();
        changeLeftView = rootView.findViewById(R.id.alarmbox_change_left);
        changeLeftView.setOnClickListener(this);
        changeRightView = rootView.findViewById(R.id.alarmbox_change_right);
        changeRightView.setOnClickListener(this);
    }

    /**
     * Draws the arm-state badge from commGlobalInfo and picks currentScene. The emCurrentScene
     * cases map as follows: 1 and 5 give outdoor and stuScense[1]; 2 and any unlisted value give
     * indoor and stuScense[0]; 8 gives custom and stuScense[2]. For example, bEnable true with
     * scene 5 shows the go-out image with stuScense[1]. The same grouping is repeated in
     * onPartListResult, so the two switches must be kept in step.
     */
    private void updateStateView() {
        // Returns without touching views when no state has been loaded yet or when the fragment is
        // detached, since dp2px needs the activity.
        if (commGlobalInfo == null || getActivity() == null) {
            return;
        }
        ImageView stateView = (ImageView) rootView.findViewById(R.id.state_img);
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        // The badge is forced to 100 by 100 dp, the same size the failure branch of
        // onCommGlobalResult sets.
        layoutParams.height = CommonUtils.dp2px(getActivity(), 100);
        layoutParams.width = CommonUtils.dp2px(getActivity(), 100);
        stateView.setLayoutParams(layoutParams);
        TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
        stateTextView.setVisibility(View.VISIBLE);
        stateView.setTag(0);

        if (commGlobalInfo.bEnable) {
            switch (commGlobalInfo.emCurrentScene) {
                case 1:
                    stateView.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateTextView.setText(R.string.alarmbox_state_outdoor);
                    currentScene = commGlobalInfo.stuScense[1];
                    break;
                case 2:
                    stateView.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateTextView.setText(R.string.alarmbox_state_indoor);
                    currentScene = commGlobalInfo.stuScense[0];
                    break;
                case 5:
                    stateView.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateTextView.setText(R.string.alarmbox_state_outdoor);
                    currentScene = commGlobalInfo.stuScense[1];
                    break;
                case 8:
                    stateView.setImageResource(R.drawable.alarmbox_body_model_custom_h);
                    stateTextView.setText(R.string.alarmbox_state_mystyle);
                    currentScene = commGlobalInfo.stuScense[2];
                    break;
                default:
                    stateView.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateTextView.setText(R.string.alarmbox_state_indoor);
                    currentScene = commGlobalInfo.stuScense[0];
                    break;
            }
        } else {
            stateView.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
            stateTextView.setText(R.string.alarmbox_state_disarm);
            // Disarmed has no scene, so currentScene is cleared and onPartListResult logs an empty
            // channel array.
            currentScene = null;
        }
    }

    /**
     * Acts only while the fragment is visible. With parts, it posts the first part to the detail
     * pane and marks it selected in the grid adapter on the UI thread; with none, it posts the
     * empty flag so that the detail pane is cleared.
     */
    protected void showFirstPart() {
        if (isVisible()) {
            // partCount comes from the last successful load, and partList.get(0) is only reached
            // when that count is above zero.
            if (partCount > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", partList.get(0));
                bundle.putString("alarmbox_3page_flag_key", "alarmbox_part_detail_flag");
                ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
                actionSender.post();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridAdapter.setSelectedPart(partList.get(0));
                    }
                });
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("alarmbox_3page_flag_key", "alarmbox_empty_fragment_flag");
                ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
                actionSender.post();
            }
        }
    }


    /**
     * Tells the detail pane to clear, but only while this fragment is visible; hidden fragments
     * post nothing.
     */
    protected void showEmptyFragment() {
        if (isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putString("alarmbox_3page_flag_key", "alarmbox_empty_fragment_flag");
            ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
            actionSender.post();
        }
    }

    /**
     * 更新箭头控件的显示
     */
    protected void updateArrowVisibility() {
        // The arrows appear only when two or more type-2 devices exist; a null, empty or
        // single-entry list hides both.
        List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);
        if (deviceList != null && deviceList.size() > 1) {
            changeLeftView.setVisibility(View.VISIBLE);
            changeRightView.setVisibility(View.VISIBLE);
        } else {
            changeLeftView.setVisibility(View.GONE);
            changeRightView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the arm-mode popup once, at 154 by 182 dp. A transparent ColorDrawable background is
     * set so that touches outside the popup dismiss it, together with setOutsideTouchable. Its
     * five buttons share the fragment's onClick.
     */
    protected void initModePopup() {
        modePopupWindow = new PopupWindow(CommonUtils.dp2px(getActivity(), 154), CommonUtils.dp2px(getActivity(), 182));
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.alarmbox_mode_type_pop, null);
        modePopupWindow.setContentView(rootView);
        modePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        modePopupWindow.setOutsideTouchable(true);
        rootView.findViewById(R.id.alarmbox_mode_type_home).setOnClickListener(this);
        rootView.findViewById(R.id.alarmbox_mode_type_goout).setOnClickListener(this);
        rootView.findViewById(R.id.alarmbox_mode_type_disarm).setOnClickListener(this);
        rootView.findViewById(R.id.alarmbox_mode_type_custom).setOnClickListener(this);
        rootView.findViewById(R.id.alarmbox_mode_type_setting).setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (device != null) {
            queryAlarmBoxState(device);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Second stage of a refresh, started only from onCommGlobalResult after the part states have
     * been recorded; PartListTask reports back to onPartListResult.
     */
    private void requestPartList() {
        if (device != null) {
            PartListTask task = new PartListTask(device, this);
            task.execute("");
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            // Badge and label both open the popup to the right of the label, 20 px above its top,
            // in screen coordinates. For example, a label at (300, 400) that is 120 px wide puts
            // the popup at (420, 380).
            case R.id.state_img:
                int[] location = new int[2];
                stateTextView.getLocationOnScreen(location);
                modePopupWindow.showAtLocation(stateTextView, Gravity.NO_GRAVITY,
                        location[0] + stateTextView.getWidth(), location[1] - 20);
                break;
            case R.id.state_text:
                int[] location0 = new int[2];
                stateTextView.getLocationOnScreen(location0);
                modePopupWindow.showAtLocation(stateTextView, Gravity.NO_GRAVITY,
                        location0[0] + stateTextView.getWidth(), location0[1] - 20);
                break;
            case R.id.gird_mode:
                // Clicks on the mode already shown are ignored; a change swaps the highlight,
                // underline colour and visible RecyclerView.
                if (viewMode != 0) {
                    gridModeView.setSelected(true);
                    listModeView.setSelected(false);
                    gridModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                    listModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    viewMode = 0;
                    gridRecyclerView.setVisibility(View.VISIBLE);
                    listRecyclerView.setVisibility(View.GONE);
                }

                break;
            case R.id.list_mode:
                if (viewMode != 1) {
                    gridModeView.setSelected(false);
                    listModeView.setSelected(true);
                    gridModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    listModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                    viewMode = 1;
                    listRecyclerView.setVisibility(View.VISIBLE);
                    gridRecyclerView.setVisibility(View.GONE);
                    // List mode also hides the two mode views, which grid mode leaves as they are.
                    mode1View.setVisibility(View.GONE);
                    mode2View.setVisibility(View.GONE);
                }
                break;
            case R.id.change_pwd:
                // The button lives on the user-name error page, which opens the host detail
                // screen.
                openDetailActivity();
                break;
            case R.id.alarmbox_change_left:
                switchDevice(-1);
                break;
            case R.id.alarmbox_change_right:
                switchDevice(1);
                break;
            case R.id.title_right_image:
                // The module extra alarm is passed to the add-device screen; the result of that
                // screen is not requested here.
                intent = new Intent(getActivity(), AddDeviceActivity_pad.class);
                intent.putExtra("module", "alarm");
                getActivity().startActivity(intent);
                break;
            case R.id.alarmbox_mode_type_setting:
                modePopupWindow.dismiss();
                Bundle bundle = new Bundle();
                // Opens the mode settings in the detail pane, starting on HOME, with the current
                // host and its last loaded global config; commGlobalInfo may still be null if no
                // query has succeeded yet.
                bundle.putSerializable("mode", AlarmBoxHelper.AlarmBoxMode.HOME);
                // device is cast to AlarmBoxDevice here and in the applyCommGlobalInfo and
                // getAlarmParts calls, so every device reaching these paths must be an
                // AlarmBoxDevice.
                bundle.putSerializable("alarmBoxInfo", (AlarmBoxDevice) device);
                bundle.putSerializable("alarmBoxStateInfo", commGlobalInfo);
                sendModeSetting(bundle);
                break;
            case R.id.alarmbox_mode_type_home:
                modePopupWindow.dismiss();
                // Popup choices map to setArmMode codes: home 1, go-out 2, disarm 0, custom 3.
                setArmMode(1);
                break;
            case R.id.alarmbox_mode_type_goout:
                modePopupWindow.dismiss();
                setArmMode(2);
                break;
            case R.id.alarmbox_mode_type_disarm:
                modePopupWindow.dismiss();
                setArmMode(0);
                break;
            case R.id.alarmbox_mode_type_custom:
                modePopupWindow.dismiss();
                setArmMode(3);
                break;
            default:
                break;
        }

    }


    /**
     * device is dereferenced without a check. The button that leads here is shown by
     * onCommGlobalResult, which only runs after queryAlarmBoxState was given a non-null device.
     */
    private void openDetailActivity() {
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", device.getDeviceName());
        intent.putExtra("sn", device.getIp());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getDeviceType());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    /**
     * 切换设备
     */
    protected void switchDevice(int offset) {
        List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);
        if (deviceList != null && deviceList.size() > 1) {
            int i = 0;
            for (; i < deviceList.size(); i++) {
                // Devices are matched by IP string, the same field used as the host id elsewhere
                // in this class.
                if (deviceList.get(i).getIp().equals(device.getIp())) {
                    break;
                }
            }
            // current device not in the list: start from the first one
            if (i >= deviceList.size()) {
                i = 0;
            }

            if (offset == -1) {
                if (i == 0) {
                    device = deviceList.get(deviceList.size() - 1);
                } else {
                    device = deviceList.get(i - 1);
                }
            } else if (offset == 1) {
                if (i == deviceList.size() - 1) {
                    device = deviceList.get(0);
                } else {
                    device = deviceList.get(i + 1);
                }
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // The old host's badge, label, part views and mode bar are cleared before the query,
            // so nothing from the previous host shows while the new state loads.
            TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
            stateTextView.setVisibility(View.GONE);

            ImageView stateImageView = (ImageView) rootView.findViewById(R.id.state_img);
            stateImageView.setImageResource(-1);
            noPartView.setVisibility(View.GONE);
            mode1View.setVisibility(View.GONE);
            mode2View.setVisibility(View.GONE);
            gridRecyclerView.setVisibility(View.GONE);
            listRecyclerView.setVisibility(View.GONE);
            changeModeLayout.setVisibility(View.GONE);
            queryAlarmBoxState(device);
            titleView.setText(device.getDeviceName());
        }
    }

    @Override
    public void onPartListResult(int result, int errCode, List<NET_WIRELESS_DEVICE_INFO> wirelessDeviceInfos) {
        if (getActivity() == null) {
            return;
        }
        LogHelper.i("info", "result=" + result, null);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        if (wirelessDeviceInfos == null) {
            return;
        }
        if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(result, getActivity()), Toast.LENGTH_SHORT);
        } else {
            // Stored parts for this host, keyed by serial number; both loops below take their
            // objects from this map, so the contains check during pruning finds exactly those that
            // were kept.
            Map<String, AlarmPart> partMap = AlarmPartDao.getInstance().getPartMap(device.getIp());
            Iterator<Map.Entry<String, AlarmPart>> iterator = partMap.entrySet().iterator();

            // Only logs the stored keys; the iterator is not used afterwards.
            while (iterator.hasNext()) {
                LogHelper.i("info", "1:" + iterator.next().getKey(), null);
            }

            partList.clear();
            int[] alarmInChannels = new int[0];
            LogHelper.i("info", ArrayUtils.toString(currentScene != null ?
                    ArrayUtils.subarray(currentScene.pnAlarmInChannels, 0, currentScene.nRetAlarmInChannelsCount)
                    : alarmInChannels), null);
            LogHelper.i("info", "a=" + partStateList.size() + ",b=" + wirelessDeviceInfos.size(), null);
            List<AlarmPart> storedParts = AlarmPartDao.getInstance().getAlarmPartsByIp(device.getIp());
            for (int i = 0; i < storedParts.size(); i++) {
                AlarmPart part = storedParts.get(i);
                // Type-9 parts are taken from storage rather than from the wireless report. Each
                // is enabled according to the current arm mode, has its state forced to true, and
                // is always listed.
                if (storedParts.get(i).getPartType() == 9) {
                    AlarmPart storedPart = partMap.get(part.getSnName());
                    AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                    // Same scene grouping as updateStateView: 2 gives HOME, 1 and 5 give OUTSIDE,
                    // 8 gives CUSTOM, and any other value keeps the HOME default. When disarmed,
                    // every type-9 part is shown as disabled.
                    if (commGlobalInfo.bEnable){
                        switch (commGlobalInfo.emCurrentScene) {
                            case 2:
                                mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                            case 1:
                            case 5:
                                mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                break;
                            case 8:
                                mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                break;
                            default:
                                break;
                        }

                        // The storage-list element is checked for the mode, while the flag is
                        // written onto the map's object for the same serial number, which is the
                        // one added to partList.
                        boolean status = AlarmBoxHelper.isPartEnabledInMode(mode, storedParts.get(i));
                        storedPart.setEnable(status);

                    } else{
                        storedPart.setEnable(false);
                    }

                    storedPart.setState(true);
                    partList.add(storedPart);
                }
            }

            // Wireless devices are listed only when a stored part with the same serial number
            // exists; unmatched serials are skipped.
            for (int i = 0; i < wirelessDeviceInfos.size(); i++) {

                NET_WIRELESS_DEVICE_INFO netWirelessDeviceInfo = wirelessDeviceInfos.get(i);
                String snName = "";
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run. The field is zero-padded; trim drops the padding.
                    snName = new String(netWirelessDeviceInfo.szSerialNumber, "utf-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogHelper.i("info", "2:" + snName, null);
                AlarmPart storedPart = partMap.get(snName);
                if (storedPart != null) {
                    // Enabled and power flags are true only when the device reports the value 2
                    // for the matching field.
                    storedPart.setEnable(netWirelessDeviceInfo.emOnlineState == 2);
                    // The alarm state comes from the last non-empty getAlarmParts fetch; a serial
                    // number missing from that map keeps its stored state.
                    if (partStateMap.containsKey(storedPart.getSnName())){
                        storedPart.setState(partStateMap.get(storedPart.getSnName()));
                    }
                    storedPart.setPowerState(netWirelessDeviceInfo.emPowerState == 2);
                    partList.add(storedPart);
                }
            }

            //删除掉无用的配件
            for (AlarmPart part : partMap.values()) {
                if (!partList.contains(part)) {
                    AlarmPartDao.getInstance().deletePart(part.getSnName(), part.getAlarmboxsn());
                }
            }
            partCount = partList.size();

            // Success clears the user-name error page and re-enables pull-to-refresh, which the
            // failure branch of onCommGlobalResult can turn off.
            usernameErrorView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            noPartView.setVisibility(View.GONE);
            mode1View.setVisibility(View.GONE);
            mode2View.setVisibility(View.GONE);
            gridRecyclerView.setVisibility(View.GONE);
            this.listRecyclerView.setVisibility(View.GONE);
            if (viewMode == 0) {
                gridRecyclerView.setVisibility(View.VISIBLE);
            } else {
                this.listRecyclerView.setVisibility(View.VISIBLE);
            }
            // Both adapters hold the same list instance, so later in-place edits, such as a rename
            // in onMessageEvent, reach both after notifyDataSetChanged.
            gridAdapter.setData(partList);
            listAdapter.setData(partList);

            if (partCount > 0) {
                LogHelper.i("info", "mPartCount=" + partCount, null);
                noPartView.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.VISIBLE);
            } else {
                noPartView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
            }
            showFirstPart();
        }
    }

    /**
     * First stage of every refresh. With no host it finishes the refresh state and stops the
     * indicator. Otherwise it updates the arrows, because the device count may have changed, and
     * runs SetCommGlobalTask, whose outcome arrives in onCommGlobalResult. The fresh config object
     * here is local; the field is set only from the task's result.
     */
    private void queryAlarmBoxState(final Device device) {
        if (device == null) {
            handleItemRefreshDone();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        updateArrowVisibility();
        CFG_COMMGLOBAL_INFO commGlobalInfo = new CFG_COMMGLOBAL_INFO(50);
        SetCommGlobalTask task = new SetCommGlobalTask(device, -1, "CommGlobal", commGlobalInfo, this);
        task.execute();
    }

    /**
     * 设置主机布防模式
     *
     * @param mode 0 撤防，1 在家模式，2 外出模式, 3自定义模式
     */
    public void setArmMode(final int mode) {
        showProgressDialog(R.string.alarmbox_state_changing, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().getLoginHandle(device);
                // A handle of 0 means no login, so the command is not sent; handleItemRefreshDone
                // is called on this path and on the failure path, while success leaves it to
                // onCommGlobalResult.
                if (loginHandle.handle == 0) {
                    handleItemRefreshDone();
                    showToast(R.string.common_login_failed, Toast.LENGTH_SHORT);
                    return;
                }

                CTRL_ARM_DISARM_PARAM_EX armDisarmParamEx = new CTRL_ARM_DISARM_PARAM_EX();
                armDisarmParamEx.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                // The device id sent is the host's IP field, with its stored password; the device
                // field is read on this worker thread when the command is built.
                armDisarmParamEx.stuIn.szDevID = device.getIp();
                armDisarmParamEx.stuIn.szDevPwd = device.getPassWord();
                switch (mode) {
                    case 0:
                        armDisarmParamEx.stuIn.emState = 0;
                        armDisarmParamEx.stuIn.emSceneMode = 2;
                        break;
                    case 1:
                        armDisarmParamEx.stuIn.emState = 1;
                        armDisarmParamEx.stuIn.emSceneMode = 2;
                        break;
                    case 2:
                        armDisarmParamEx.stuIn.emState = 1;
                        armDisarmParamEx.stuIn.emSceneMode = 1;
                        break;
                    case 3://自定义模式
                        armDisarmParamEx.stuIn.emState = 1;
                        armDisarmParamEx.stuIn.emSceneMode = 6;
                        break;
                }
                boolean result = INetSDK.ControlDevice(loginHandle.handle,
                        265, armDisarmParamEx, 5000);
                if (result) {
                    // The follow-up query is posted to the UI thread because queryAlarmBoxState
                    // updates views.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            queryAlarmBoxState(device);
                        }
                    });
                } else {
                    handleItemRefreshDone();
                    showToast(R.string.alarmbox_state_change_failed, Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    /**
     * Adds the mode-setting flag to the caller's Bundle, which is changed in place, and posts it
     * as an alarmbox_3page_action event.
     */
    public void sendModeSetting(Bundle bundle) {
        bundle.putString("alarmbox_3page_flag_key", "alarmbox_mode_setting_action");
        ActionSender actionSender = new ActionSender("alarmbox_3page_action", bundle);
        actionSender.post();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCommGlobalResult(int resId, int error, Object result) {
        LogHelper.i("info", "result2:" + resId, null);
        handleItemRefreshDone();
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        if (resId != 0) {

            TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.alarmbox_state_offline);
            showEmptyFragment();

            ImageView stateView = (ImageView) rootView.findViewById(R.id.state_img);
            stateView.setImageResource(R.drawable.hd_alarmbox_body_body_outline_h);
            stateView.setTag(-1);
            ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
            layoutParams.height = CommonUtils.dp2px(getActivity(), 100);
            layoutParams.width = CommonUtils.dp2px(getActivity(), 100);
            stateView.setLayoutParams(layoutParams);
            // These two result codes show the user-name error page and turn off pull-to-refresh
            // until a part load succeeds. Other non-zero codes hide the part views and the error
            // page and keep pull-to-refresh on.
            if (resId == -2147483548 || resId == -2147483547) {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            } else {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
            }
        } else {
            if (result instanceof CFG_COMMGLOBAL_INFO) {
                commGlobalInfo = (CFG_COMMGLOBAL_INFO) result;
                // Copies the loaded config onto the host object, which is cast to AlarmBoxDevice,
                // before the badge is redrawn from it.
                AlarmBoxHelper.applyCommGlobalInfo(commGlobalInfo, (AlarmBoxDevice) device);
                updateStateView();
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                // getAlarmParts runs off the UI thread. A non-empty result is saved to storage
                // before the UI-thread step that records the states, so onPartListResult finds
                // those parts in storage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final ArrayList<AlarmPart> list = AlarmBoxHelper.getAlarmParts(
                                getContext(),LoginModule.getInstance().getLoginHandle(device), (AlarmBoxDevice) device);
                        if (list!=null && list.size()>0){
                            AlarmPartDao.getInstance().addAlarmParts(list);
                        }
                        // Back on the UI thread, both state collections are replaced only when the
                        // fetch returned parts; a null or empty fetch keeps the previous states.
                        // requestPartList runs in both cases.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (list!=null && list.size()>0){
                                    partStateList.clear();
                                    for (AlarmPart part : list){
                                        partStateList.add(part.getState());
                                    }

                                    // Keyed by serial number, so with duplicate serial numbers in
                                    // one fetch the later part's state wins.
                                    partStateMap.clear();
                                    for (AlarmPart part : list){
                                        partStateMap.put(part.getSnName(),part.getState());
                                    }
                                }
                                requestPartList();
                            }
                        });
                    }
                }).start();
            } else{
                // A zero result without a config object is shown as a connection failure with the
                // offline label, and no part load follows.
                showToast(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
                stateTextView.setVisibility(View.VISIBLE);
                stateTextView.setText(R.string.alarmbox_state_offline);
                showEmptyFragment();
            }
        }
    }
}
