/*
 * Lets the user switch push notifications for one device on or off and choose, per alarm category
 * and channel, which events are pushed. onCreate resolves the device from the arguments. Switching
 * on runs loadDeviceData on a worker thread, which logs in, loads channels, builds per-category
 * node lists gated by the device feature string, assembles them into the pushNodes tree and checks
 * entries already stored in MessageDb. Row taps open selection pages through posted Actions, and
 * their results come back through onMessageEvent or onActivityResult, routed by the selector's
 * level and position. Saving flattens the tree with collectSelections, subscribes through
 * PushManager and rewrites the device's stored push records.
 */
package com.mm.android.pad.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.provider.AccountConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.cctv.push.PushSelector;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.BundleEvent;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.cctv.task.ChannelTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.ChannelInfo;
import com.mm.db.ChannelDao2;
import com.mm.db.DeviceManager;
import com.mm.db.PushRecord;
import com.mm.db.MessageDb;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives ChannelTask results through onResult, which is how the sensor row learns the
 * device's alarm boxes before its selection page opens. The view and the node tree are kept in
 * fields and reused across back-stack returns, so state set here outlives a single onCreateView
 * call.
 */
public class PushConfigFragment_pad extends BaseMvpFragment implements
        ChannelTask.ResultCallback {

    /**
     * Event type names for the disk alarm row. Position j here pairs with position j of
     * R.array.push_storage_type in initHddNodes and with hddNodes.get(j) in applySavedPushes, so
     * that resource array must not have more entries than this one.
     */
    private static final String[] STORAGE_KEYS = {"StorageNotExist", "StorageLowSpace", "StorageFailure"};

    /**
     * Ids at or above 1000000 denote account devices, looked up in DeviceDao as deviceId minus
     * 1000000; smaller ids come from DeviceManager. It is -1 when the arguments lack the key.
     */
    private int deviceId;
    /**
     * Resolved once in loadArguments and shared by the UI and worker threads; a cloud device's
     * password may be replaced in place by its decrypted form.
     */
    private Device device;
    /**
     * Records what was opened last: level 0 with position 0 for the display-type spinner, level 1
     * with the tapped row for a category. Results coming back are applied to pushNodes at this
     * position, so it must be set before any selection page is opened.
     */
    private PushSelector selector;
    private View rootView;
    /**
     * Filled on the worker thread in loadDeviceData before any node list is built. Several
     * builders take channels.get(0) for device-wide entries, so they need at least one channel.
     */
    private List<ChannelInfo> channels;
    /**
     * Number of local alarm inputs passed in the arguments. A value above zero adds the AlarmLocal
     * row and the AlarmNet entry, and it sets how many input leaves those get.
     */
    private Integer alarmInCount;
    /**
     * Top-level rows shown by the adapter. Each row holds either channel leaves directly (rows
     * with a type set) or type nodes that hold channel leaves; the sensor row goes one level
     * deeper through its simulate group. buildPushNodes replaces the whole list.
     */
    private ArrayList<PushNode> pushNodes;
    private PushNodeAdapter adapter = null;
    private ListView listView;

    /**
     * Read from the isDirectVTO argument. When true, switching on shows the save button without
     * loading a tree, and save and cancel go through subscribeVto instead of subscribe.
     */
    private boolean isDirectVto = false;
    private boolean isHasVto = false;
    /**
     * Titles from R.array.push_type; positions 0, 1, 3, 4, 8 and 9 name rows in buildPushNodes,
     * and position 3 also prefixes each alarm input name.
     */
    private String[] pushTypeNames;

    private TextView pushTypeText;
    private TextView deviceNameText;
    private String packageName;

    /**
     * Stored records for this device, read in applySavedPushes and consulted by markChecked to
     * decide which leaves start checked.
     */
    private ArrayList<PushRecord> savedPushes;

    /**
     * Position 0 of displayItems and displayTypes is the preview entry, followed by
     * R.array.push_display_type; selectedTypeIndex indexes both lists and is converted to the
     * stored push type by toPushType and back by toDisplayIndex.
     */
    private ArrayList<CommonSpinnerItem> displayItems;
    private String[] displayTypes;
    private int selectedTypeIndex;

    /**
     * Alarm box numbers and per-box channel counts from the last ChannelTask result, passed to the
     * push select page; alarmBoxCounts is the stored copy that collectSelections loads on first
     * need.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCount;
    private ArrayList<Integer> alarmBoxCounts;

    private ImageView enableImage;
    private View pushTypeLayout, switchOpenLayout;
    private ImageView saveButton;
    /**
     * Per-category lists built by the init methods. Each is built only under the same feature test
     * that buildPushNodes uses to attach it, so a row never points at a list that was not built on
     * that pass.
     */
    private ArrayList<PushNode> motionNodes;
    private ArrayList<PushNode> videoBlindNodes;
    private ArrayList<PushNode> alarmLocalNodes;
    private ArrayList<PushNode> noAnswerNodes;
    private ArrayList<PushNode> hddNodes;
    private ArrayList<PushNode> heatImagingNodes;
    private ArrayList<PushNode> fireWarningNodes;
    private ArrayList<PushNode> defocusNodes;
    private ArrayList<PushNode> faceNodes;

    private ArrayList<PushNode> voltageNodes;
    private ArrayList<PushNode> netAlarmNodes;
    private ArrayList<PushNode> sensorNodes;
    private ArrayList<PushNode> intelligentNodes;
    private ArrayList<PushNode> thermalNodes;
    private ArrayList<PushNode> audioNodes;
    private ArrayList<PushNode> lowPowerNodes;
    private ArrayList<PushNode> solarNodes;
    private ArrayList<PushNode> videoLossNodes;
    private ArrayList<PushNode> sbaNodes;

    /**
     * Feature string from CommonUtils; every test on it is a substring contains, so a feature name
     * that appears inside another entry also matches.
     */
    private String supportedFunctions;

    /**
     * Set after the first decryption so the password, already replaced by plaintext on the shared
     * device object, is not decrypted a second time.
     */
    private boolean isPasswordDecrypted = false;

    /**
     * Handles results posted back by the selection pages. A BundleEvent with eventId 9 comes from
     * the display-type spinner and one with eventId 10 from a flat category's multi-select
     * spinner; both carry the chosen positions under item_selected_ids. An ActionEvent with the
     * push select code carries the whole edited child list of the current row.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof BundleEvent) {
            BundleEvent bundleEvent = (BundleEvent) baseEvent;
            Bundle bundle = bundleEvent.getBundle();
            if (9 == bundle.getInt("eventId") || 10 == bundle.getInt("eventId")) {
                ArrayList<Integer> selectedIds = bundle.getIntegerArrayList("item_selected_ids");
                // 判断是否不选择"人脸体温"
                if ("FaceComparision::FaceDetection".equals(pushNodes.get(selector.getPosition()).getType())) {
                    ArrayList<PushNode> items = pushNodes.get(selector.getPosition()).getPushItems();
                    ArrayList<Integer> listTemp = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isChecked())
                            listTemp.add(i);
                    }

                    if (listTemp.size() > 0 && selectedIds.size() == 0) {
                        CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                        dialog.setMessage(R.string.push_cancel_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                    } else {
                        for (int i = 0; i < listTemp.size(); i++) {
                            if (!selectedIds.contains(listTemp.get(i))) {
                                CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                                dialog.setMessage(R.string.push_cancel_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                                break;
                            }
                        }
                    }
                }
                // Level 0 means the display-type spinner was open and level 1 means a category
                // row, as set by the click handlers in initView.
                switch (selector.getLevel()) {
                    case 0: {
                        // The display-type spinner is single select, so the first id is the chosen
                        // position in displayItems; the list is reset first so only that entry
                        // stays checked.
                        int id = selectedIds.get(0);

                        for (CommonSpinnerItem item : displayItems) {
                            item.isChecked = false;
                        }
                        displayItems.get(id).isChecked = true;
                        pushTypeText.setText(displayTypes[id]);

                        selectedTypeIndex = id;
                        break;
                    }
                    case 1:
                        ArrayList<PushNode> lastNodes = pushNodes.get(selector.getPosition()).getPushItems();
                        applySelection(lastNodes, selectedIds);
                        break;
                    default:
                        break;
                }
            }
        } else if (baseEvent instanceof ActionEvent) {
            ActionEvent actionEvent = (ActionEvent) baseEvent;
            if ("modify_local_push_select_config_action".equals(baseEvent.getCode())) {
                Bundle bundle = actionEvent.getBundle();
                // The page returns a serialized list, so the row's children are replaced wholesale
                // rather than updated one node at a time.
                ArrayList<PushNode> items = (ArrayList<PushNode>) bundle.getSerializable("data");
                pushNodes.get(selector.getPosition()).setPushItems(items);
            }
        }
    }

    /**
     * Kept so onDestroy can wait for a save that is still writing records.
     */
    private Thread saveThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initialized = false;
        // A reused rootView is detached from its old parent before being returned, because a view
        // can have only one parent; inflation, initView and initData happen only on the first
        // call, so listeners and loaded state survive a return from the back stack.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.push_config_layout_pad, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        // Runs first because it assigns saveButton, which the restore branch below already uses.
        initTitleBar(view);

        switchOpenLayout = view.findViewById(R.id.switch_open_layout);
        deviceNameText = (TextView) view.findViewById(R.id.push_config_device_name);
        deviceNameText.setText(device.getDeviceName());

        enableImage = (ImageView) view.findViewById(R.id.push_config_enable_img);
        // A stored record means pushes were enabled before, so the switch is restored: a direct
        // VTO only shows as on, while other devices load their tree, which turns the switch on
        // when done.
        if (MessageDb.getInstance().hasPushRecord(deviceId)) {
            if (isDirectVto) {
                enableImage.setSelected(true);
                saveButton.setVisibility(View.VISIBLE);
            } else {
                loadDeviceData();
            }
        }

        enableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces repeated taps so only one dialog or load is started per burst.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                if (enableImage.isSelected()) {
                    // 如果设备在数据库有推送的记录，则需要先取消设备原有的推送，再关闭数据库的推送开关
                    if (MessageDb.getInstance().hasPushRecord(deviceId)) {
                        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.push_delete_push).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                showProgressDialog(R.string.common_msg_connecting, false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Login runs off the UI thread; a handle of 0 means
                                        // failure, and loginDevice has already shown the error
                                        // toast.
                                        final LoginHandle loginHandle = loginDevice();
                                        if (loginHandle.handle == 0) {
                                            dismissProgressDialog();
                                            return;
                                        }

                                        // A null token means fetchPushToken already showed why, so
                                        // the login taken above is released before leaving.
                                        String token = fetchPushToken();
                                        if (token == null) {
                                            dismissProgressDialog();
                                            LoginManager.instance().release(String.valueOf(deviceId));
                                            return;
                                        }

                                        final boolean success;
                                        if (isDirectVto) {
                                            // Both calls pass an empty type map, so the device
                                            // keeps no event types for this client after success.
                                            success = PushManager.getInstance().subscribeVto(loginHandle.handle, token, packageName, 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 1);
                                        } else {
                                            success = PushManager.getInstance().subscribe(loginHandle.handle, token, 500654080L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName());
                                        }

                                        // Result handling touches views, so it is posted to the UI
                                        // thread; the success path clears the tree, deletes stored
                                        // records, empties the saved alarm input ids, hides the
                                        // switch and save button, notifies listeners with the
                                        // device id, and leaves the page.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    ArrayList<Integer> deviceIds = new ArrayList<>();
                                                    deviceIds.add(deviceId);
                                                    clearSelections();
                                                    MessageDb.getInstance().deleteByDeviceId(deviceId);
                                                    CountrySettings.saveAlarmLocalIds(getActivity(), device.getDeviceName(), new ArrayList<Integer>());
                                                    enableImage.setSelected(false);
                                                    switchOpenLayout.setVisibility(View.GONE);
                                                    saveButton.setVisibility(View.INVISIBLE);
                                                    adapter.notifyDataSetChanged();
                                                    showToast(R.string.push_cancel_push, 20000);
                                                    Bundle args = new Bundle();
                                                    args.putInt("deviceId", deviceId);
                                                    ActionEvent action = new ActionEvent("modify_local_push_config_action", args);
                                                    action.post();
                                                    goBack();
                                                } else {
                                                    showToast(R.string.push_cancel_push_failed, 0);
                                                }
                                                dismissProgressDialog();
                                            }
                                        });
                                        // Released on this thread after the UI work is posted,
                                        // whether or not the change succeeded.
                                        LoginManager.instance().release(String.valueOf(deviceId));
                                    }
                                }).start();
                            }
                        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    } else {
                        // 数据库没有推送记录，则直接执行取消推送
                        clearSelections();
                        enableImage.setSelected(false);
                        switchOpenLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Turning on: a direct VTO has no tree to load, so the save button is shown at
                    // once; other devices load their tree, which dismisses this progress dialog
                    // and switches the view on when it finishes.
                    if (isDirectVto) {
                        enableImage.setSelected(true);
                        switchOpenLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                    } else {
                        showProgressDialog(R.string.common_msg_wait, false);
                        loadDeviceData();
                    }
                }
            }
        });

        pushTypeLayout = view.findViewById(R.id.push_config_pushtype_layout);
        pushTypeText = (TextView) view.findViewById(R.id.push_config_pushtype_text);

        pushTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 0 with position 0 tells the result handlers that the returning ids index
                // displayItems.
                selector.setSelection(0, 0);
                ArrayList<CommonSpinnerItem> items = displayItems;
                // Single select with eventId 9, routed back into the level 0 branch of the result
                // handlers.
                openSpinnerPage(items, false, getResources().getString(R.string.push_type), 9);
            }
        });

        listView = (ListView) view.findViewById(R.id.common_list);
        adapter = new PushNodeAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Level 1 with the tapped row, so the returning result is applied to this row's
                // children.
                selector.setSelection(1, position);
                // A row whose children have children opens the push select page; a flat row opens
                // the multi-select spinner with eventId 10, whose returned positions index the
                // row's children in applySelection.
                if (pushNodes.get(position).hasGrandson()) {

                    // The sensor row needs the device's alarm box layout first, so ChannelTask is
                    // run and onResult opens the page once the reply arrives.
                    if (pushNodes.get(position).getId() == 14) {
                        showProgressDialog(R.string.common_msg_wait, false);

                        // Account devices keep an encrypted password; it is decrypted with the
                        // account AES key once before ChannelTask uses the device. Both branches
                        // then start the same task.
                        if (device.getId() >= 1000000) {
                            //把本地存的设备密码的密文转回明文
                            if (!isPasswordDecrypted) {
                                String str = Easy4IpComponentApi.instance().AesDecrypt256(AccountConfig.getCertInfo().getDevAesKey(), device.getPassWord());

                                device.setPassWord(str);
                                isPasswordDecrypted = true;
                            }
                            ChannelTask ts = new ChannelTask(device, PushConfigFragment_pad.this);
                            ts.execute();
                        } else {
                            ChannelTask ts = new ChannelTask(device, PushConfigFragment_pad.this);
                            ts.execute();
                        }

                    } else {
                        openPushSelectPage(pushNodes.get(position).getPushItems(), pushNodes.get(position).getTitle(), 0);
                    }

                } else {
                    ArrayList<PushNode> nodes = pushNodes.get(position).getPushItems();
                    // Carries each child's checked state into the spinner so current choices show
                    // as selected.
                    ArrayList<CommonSpinnerItem> items = toSpinnerItems(nodes);
                    openSpinnerPage(items, true, pushNodes.get(position).getTitle(), 10);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns false so a long press is not consumed and triggers nothing here.
                return false;
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Called from onCreate before any view exists. It expects a deviceId that resolves to a
     * device, because isHasVTO is read from device straight after.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId", -1);
            isDirectVto = bundle.getBoolean("isDirectVTO", false);
            alarmInCount = bundle.getInt("alarmInCount", 0);
        }

        if (deviceId != -1) {
            // Account devices are looked up under the account user name and converted to a Device,
            // so the rest of the fragment handles both kinds the same way.
            if (deviceId >= 1000000) {
                String sUserName = AccountConfig.getAccountProvider().getUsername(3);
                device = DeviceDao.getInstance(getActivity(), sUserName).getDeviceById(deviceId - 1000000).toDevice();
            } else {
                device = DeviceManager.getInstance().getDeviceById(deviceId);
            }
        }
        isHasVto = device.isHasVTO();

        // Starts at the display-type level so results arriving before any row tap go to the
        // spinner branch.
        selector = new PushSelector(0, 0);
        pushTypeNames = getResources().getStringArray(R.array.push_type);

        packageName = getActivity().getPackageName();
        // Stays empty until loadDeviceData replaces it, so the adapter shows no rows before the
        // tree is loaded.
        pushNodes = new ArrayList<>();
        initDisplayItems();

        //获取设备能力，根据设备能力组装推送数据
        supportedFunctions = CommonUtils.getIntelligentFeatureList();
    }

    /**
     * Builds the display-type choices with the preview entry in front. For example, two resource
     * entries A and B give displayTypes of preview, A, B and items with ids 1, 2 and 3; positions,
     * not ids, are what the spinner returns and what selectedTypeIndex holds.
     */
    private void initDisplayItems() {
        String[] types = getResources().getStringArray(R.array.push_display_type);
        displayTypes = new String[types.length + 1];
        displayItems = new ArrayList<>();

        displayTypes[0] = getString(R.string.fun_preview);
        for (int i = 0; i < types.length; i++) {
            displayTypes[i + 1] = types[i];
        }

        for (int i = 0; i < displayTypes.length; i++) {
            CommonSpinnerItem item = new CommonSpinnerItem(displayTypes[i], i + 1);
            displayItems.add(item);
        }
    }

    /**
     * Two type nodes, each with one leaf per channel, built by buildNodes.
     */
    private void initMotionNodes() {
        motionNodes = new ArrayList<>();

        ArrayList<String> motionPushTypes = new ArrayList<>();
        ArrayList<String> motionPushTitles = new ArrayList<>();
        motionPushTypes.add("LeHeadDetection");
        motionPushTitles.add(getString(R.string.push_type_lehead_detection));
        motionPushTypes.add("VideoMotion");
        motionPushTitles.add(getString(R.string.push_type_vedio_motion));

        buildNodes(motionNodes, motionPushTitles, motionPushTypes);
    }

    /**
     * Two device-wide leaves rather than per-channel ones, both on the first channel with number
     * 0. applySavedPushes checks them by position, BatteryLowPower at 0 and SCADADevAlarm at 1, so
     * their order must stay fixed.
     */
    private void initLowPowerNodes(){
        lowPowerNodes=new ArrayList<>();
        PushNode node=new PushNode();
        node.setTitle(getString(R.string.push_type_low_power_alarm_kind));
        node.setType("BatteryLowPower");
        node.setId(channels.get(0).getId());
        node.setNum(0);

        PushNode node2=new PushNode();
        node2.setTitle(getString(R.string.Solar_alarm));
        node2.setType("SCADADevAlarm");
        node2.setId(channels.get(0).getId());
        node2.setNum(0);

        lowPowerNodes.add(node);
        lowPowerNodes.add(node2);
    }

    /**
     * The AlarmNet entry exists only when the device has alarm inputs; buildNodes then gives it
     * one leaf per input.
     */
    private void initNetAlarmNodes(){
        netAlarmNodes=new ArrayList<>();
        ArrayList<String> nettypes = new ArrayList<>();
        ArrayList<String> netAlarmTitles = new ArrayList<>();

        if(alarmInCount.intValue()>0){
            nettypes.add("AlarmNet");
            netAlarmTitles.add(getString(R.string.push_type_net_alarm));
        }
        nettypes.add("NetMonitorAbort");
        netAlarmTitles.add(getString(R.string.push_type_pic_outline));

        buildNodes(netAlarmNodes, netAlarmTitles, nettypes);
    }

    private void initSolarNodes(){
        solarNodes=new ArrayList<>();
        PushNode solarNode=new PushNode();

        solarNode.setTitle(getString(R.string.Solar_alarm));
        solarNode.setType("SCADADevAlarm");
        solarNode.setId(channels.get(0).getId());
        solarNode.setNum(0);
        solarNodes.add(solarNode);
    }

    /**
     * Three sensor types plus a simulate group node with id 15 and no type, whose four items are
     * type nodes with channel leaves. That group makes the sensor row three levels deep, which
     * collectSelections handles through its branch for items with a null type.
     */
    private void initSensorNodes() {
        sensorNodes = new ArrayList<>();
        ArrayList<String> sensortypes = new ArrayList<>();
        ArrayList<String> sensorTitles = new ArrayList<>();
        sensortypes.add("AlarmBoxAlarm");
        sensorTitles.add(getString(R.string.push_type_alarm_box));
        sensortypes.add("AlarmIPC");
        sensorTitles.add(getString(R.string.push_type_pic_outside));
        sensortypes.add("CoaxialAlarmLocal");
        sensorTitles.add(getString(R.string.push_type_part_switch));
        buildNodes(sensorNodes, sensorTitles, sensortypes);

        ArrayList<PushNode> simulateNodes = new ArrayList<>();
        ArrayList<String> simulateTitles = new ArrayList<>();
        ArrayList<String> simulateTypes = new ArrayList<>();
        simulateTypes.add("CoaxialHighTemperatureAlarm");
        simulateTitles.add(getString(R.string.push_type_high_temperature));
        simulateTypes.add("CoaxialLowTemperatureAlarm");
        simulateTitles.add(getString(R.string.push_type_low_temperature));
        simulateTypes.add("CoaxialHighHumidityAlarm");
        simulateTitles.add(getString(R.string.push_type_high_humidity));
        simulateTypes.add("CoaxialLowHumidityAlarm");
        simulateTitles.add(getString(R.string.push_type_low_humidity));

        // CoaxialAlarmLocal above gets an extra USB leaf from buildNodes; these four simulate
        // types get only channel leaves.
        buildNodes(simulateNodes, simulateTitles, simulateTypes);
        PushNode simulatePushNode = new PushNode();
        simulatePushNode.setTitle(getString(R.string.push_type_simulate));
        simulatePushNode.setId(15);
        simulatePushNode.setPushItems(simulateNodes);
        sensorNodes.add(simulatePushNode);
    }

    /**
     * One leaf per channel; the leaf number is what collectSelections sends, and its id is what
     * stored records are matched on.
     */
    private void initVideoBlindNodes() {
        videoBlindNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoBlind", channel.getNum());
            videoBlindNodes.add(node);
        }
    }

    private void initVideoLossNodes() {
        videoLossNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoLoss", channel.getNum());
            videoLossNodes.add(node);
        }
    }

    /**
     * One leaf per alarm input. Inputs beyond the channel count reuse the last channel's id. For
     * example, three inputs and two channels give inputs 0 and 1 on channels 0 and 1 and input 2
     * on channel 1, titled with the type name plus 01, 02 and 03; the leaf number is the
     * zero-based input index.
     */
    private void initAlarmLocalNodes() {
        alarmLocalNodes = new ArrayList<>();
        for (int i = 0; i < alarmInCount.intValue(); i++) {
            ChannelInfo chInfo;
            if (i >= channels.size()) {
                chInfo = channels.get(channels.size() - 1);
            } else {
                chInfo = channels.get(i);
            }

            String strAlarmInNum = String.format(Locale.US, "%02d", i + 1);
            String text = pushTypeNames[3] + " " + strAlarmInNum;
            PushNode node = new PushNode(chInfo.getId(), text, "AlarmLocal", i);
            alarmLocalNodes.add(node);
        }
    }

    /**
     * Only channels marked as VTO channels get a no-answer leaf.
     */
    private void initNoAnswerNodes() {
        noAnswerNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            if (channel.isVtoChannel()) {
                PushNode node = new PushNode(channel.getId(), channel.getName(), "NoAnswerCall", channel.getNum());
                noAnswerNodes.add(node);
            }
        }
    }

    /**
     * Runs on a worker thread in a fixed order: log in, load channels, build the category lists,
     * assemble the rows, then check stored pushes. buildPushNodes reads the lists and
     * applySavedPushes reads the rows, so neither may move earlier.
     */
    private void loadDeviceData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = loginDevice();
                // A failed login releases the handle, closes the dialog and leaves the switch off.
                if (loginHandle.handle == 0) {
                    dismissProgressDialog();
                    LoginManager.instance().release(String.valueOf(deviceId));
                    return;
                }

                // Account devices take their channels from ChannelDao by serial number; local
                // devices use ChannelDao2.
                if (deviceId >= 1000000) {
                    String sUserName = AccountConfig.getAccountProvider().getUsername(3);
                    DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), sUserName).getDeviceById(deviceId - 1000000);
                    List<ChannelEntity> channelEntityList = ChannelDao.getInstance(getActivity(), sUserName).getChannelListBySN(deviceEntity.getSN());
                    channels = new ArrayList<>();
                    for (ChannelEntity channelEntity : channelEntityList) {
                        channels.add(channelEntity.toChannel());
                    }
                } else {
                    channels = ChannelDao2.getInstance().getChannelList(deviceId);
                }

                // Each optional builder sits under the same feature test as its row in
                // buildPushNodes; the alarm input, no-answer, heat imaging and fire warning lists
                // are built every time.
                initMotionNodes();

                if(supportedFunctions.contains("NetworkAlarm")) {
                    initNetAlarmNodes();
                }

                if(supportedFunctions.contains("LowPowerAlarm")) {
                    initLowPowerNodes();
                }

                if(supportedFunctions.contains("SolarAlarm")) {
                    initSolarNodes();
                }

                if(supportedFunctions.contains("SensorAlarm")) {
                    initSensorNodes();
                }

                if(supportedFunctions.contains("CamMasking")) {
                    initVideoBlindNodes();
                }

                if(supportedFunctions.contains("Video_Loss")) {
                    initVideoLossNodes();
                }

                if (supportedFunctions.contains("FaceDetect")) {
                    initFaceNodes();
                }
                initAlarmLocalNodes();
                initNoAnswerNodes();

                if (supportedFunctions.contains("HddAlarm")) {
                    initHddNodes();
                }

                initHeatImagingNodes();
                initFireWarningNodes();
                if (supportedFunctions.contains("Defocus")) {
                    initDefocusNodes();
                }
                if (supportedFunctions.contains("AudioDetect")) {
                    initAudioNodes();
                }
                if(supportedFunctions.contains("VoltageTest")) {
                    initVoltageNodes();
                }
                if (supportedFunctions.contains("IVS")) {
                    initIntelligentNodes();
                }
                if(supportedFunctions.contains("ThermalImage")) {
                    initThermalNodes();
                }
                if(supportedFunctions.contains("SBA")){
                    initSbaNodes();
                }

                // build push nodes
                buildPushNodes();
                // 应用已有通道的推送
                applySavedPushes();
                // View updates are posted to the UI thread: the saved display type is shown and
                // checked, and the switch, options and save button are turned on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushTypeText.setText(displayTypes[selectedTypeIndex]);
                        displayItems.get(selectedTypeIndex).isChecked = true;
                        enableImage.setSelected(true);
                        switchOpenLayout.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });

                // Dismissed and released after the UI update is posted, on this worker thread.
                dismissProgressDialog();
                LoginManager.instance().release(String.valueOf(deviceId));
            }
        }).start();
    }

    /**
     * Combined face row: one leaf per channel under a joined type name that save splits into two
     * device event types.
     */
    private void initFaceNodes(){
        faceNodes=new ArrayList<>();
        for(int i=0;i<channels.size();i++){
            ChannelInfo channel=channels.get(i);
            PushNode node=new PushNode(channel.getId(),channel.getName(),"FaceComparision::FaceDetection",(channel.getNum()));
            faceNodes.add(node);
        }
    }

    /**
     * One device-wide leaf per storage name, all on the first channel, each typed by the matching
     * entry of STORAGE_KEYS.
     */
    private void initHddNodes() {
        hddNodes = new ArrayList<>();
        String[] hddNames = getResources().getStringArray(R.array.push_storage_type);
        for (int i = 0; i < hddNames.length; i++) {
            PushNode node = new PushNode(channels.get(0).getId(), hddNames[i], STORAGE_KEYS[i], 0);
            hddNodes.add(node);
        }
    }

    private void initHeatImagingNodes() {
        heatImagingNodes = new ArrayList<>();

        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "HeatImagingTemper", channel.getNum());
            heatImagingNodes.add(node);
        }
    }

    private void initFireWarningNodes() {
        fireWarningNodes = new ArrayList<>();

        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "FireWarning", channel.getNum());
            fireWarningNodes.add(node);
        }
    }

    private void initDefocusNodes() {
        defocusNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoUnFocus", channel.getNum());
            defocusNodes.add(node);
        }
    }

    private void initAudioNodes() {
        audioNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "AudioAnomaly", channel.getNum());
            audioNodes.add(node);
        }
    }

    /**
     * Two type nodes, each with one leaf per channel.
     */
    private void initVoltageNodes(){
        voltageNodes = new ArrayList<>();
        ArrayList<String> voltageTypes = new ArrayList<>();
        ArrayList<String> voltageTitles = new ArrayList<>();
        voltageTypes.add("UnderVoltage");
        voltageTitles.add(getString(R.string.push_type_under_voltage));
        voltageTypes.add("OverVoltage");
        voltageTitles.add(getString(R.string.push_type_over_voltage));
        buildNodes(voltageNodes, voltageTitles, voltageTypes);
    }

    /**
     * Seven type nodes, each with one leaf per channel; the type strings are sent to the device as
     * they stand.
     */
    private void initIntelligentNodes() {
        intelligentNodes = new ArrayList<>();
        ArrayList<String> intelligentTypes = new ArrayList<>();
        ArrayList<String> intelligentTitles = new ArrayList<>();
        intelligentTypes.add("CrossLineDetection");
        intelligentTitles.add(getString(R.string.push_type_crossLine_detection));
        intelligentTypes.add("CrossRegionDetection");
        intelligentTitles.add(getString(R.string.push_type_crossregion_detection));
        intelligentTypes.add("LeftDetection");
        intelligentTitles.add(getString(R.string.push_type_left_detection));
        intelligentTypes.add("TakenAwayDetection");
        intelligentTitles.add(getString(R.string.push_type_takenaway_detection));
        intelligentTypes.add("VideoAbnormalDetection&SceneChange");
        intelligentTitles.add(getString(R.string.push_type_scenechange));
        intelligentTypes.add("QueueNumDetection");
        intelligentTitles.add(getString(R.string.push_type_queue_num));
        intelligentTypes.add("QueueStayDetection");
        intelligentTitles.add(getString(R.string.push_type_queue_stay));
        buildNodes(intelligentNodes, intelligentTitles, intelligentTypes);
    }

    private void initSbaNodes(){
        sbaNodes = new ArrayList<>();
        ArrayList<String> sbaTypes = new ArrayList<>();
        ArrayList<String> sbaTitles = new ArrayList<>();
        sbaTypes.add("TumbleDetection");
        sbaTitles.add(getString(R.string.sba_tumble));
        sbaTypes.add("StayDetection");
        sbaTitles.add(getString(R.string.sba_stay));
        sbaTypes.add("FightDetection");
        sbaTitles.add(getString(R.string.sba_fight));
        sbaTypes.add("DistanceDetection");
        sbaTitles.add(getString(R.string.sba_distance));
        sbaTypes.add("ManNumDetection");
        sbaTitles.add(getString(R.string.sba_man_num));
        buildNodes(sbaNodes, sbaTitles, sbaTypes);
    }

    /**
     * Six type nodes, each with one leaf per channel.
     */
    private void initThermalNodes() {
        thermalNodes = new ArrayList<>();
        ArrayList<String> thermalTypes = new ArrayList<>();
        ArrayList<String> thermalTitles = new ArrayList<>();
        thermalTypes.add("HeatImagingTemper");
        thermalTitles.add(getString(R.string.push_type_temperature));
        thermalTypes.add("BetweenRulesTemperDiffAlarm");
        thermalTitles.add(getString(R.string.push_type_difference_in_temperature));
        thermalTypes.add("FireWarning");
        thermalTitles.add(getString(R.string.push_type_firewaring));
        thermalTypes.add("HotSpotWarning");
        thermalTitles.add(getString(R.string.push_type_hotspot_warning));
        thermalTypes.add("ColdSpotWarning");
        thermalTitles.add(getString(R.string.push_type_coldspot_warning));
        //人脸测温
        thermalTypes.add("FaceOverHeating");
        thermalTitles.add(getString(R.string.push_type_fever_warning));
        buildNodes(thermalNodes, thermalTitles, thermalTypes);
    }

    /**
     * Titles and pushTypes are parallel lists of the same length, and the pushNodes parameter
     * shadows the field. AlarmNet gets one leaf per alarm input, reusing the last channel when
     * inputs outnumber channels; CoaxialAlarmLocal gets a leaf per channel plus a trailing USB
     * leaf with id and number -1; every other type gets one leaf per channel.
     */
    private void buildNodes(final ArrayList<PushNode> pushNodes, final ArrayList<String> titles, final ArrayList<String> pushTypes) {
        int size = titles.size();

        for (int i = 0; i < size; i++) {
            PushNode node = new PushNode();
            node.setTitle(titles.get(i));
            node.setType(pushTypes.get(i));
            ArrayList<PushNode> secondNodes = new ArrayList<PushNode>();

            if (pushTypes.get(i).equals("AlarmNet")) {
                for (int j = 0; j < alarmInCount.intValue(); j++) {
                    ChannelInfo chInfo;
                    if (j >= channels.size()) {
                        chInfo = channels.get(channels.size() - 1);
                    } else {
                        chInfo = channels.get(j);
                    }
                    String strAlarmInNum = String.format(Locale.US, "%02d", j + 1);
                    String text = getString(R.string.remote_alarm_in) + " " + strAlarmInNum;
                    PushNode pushNode = new PushNode(chInfo.getId(), text, "AlarmNet", j);
                    secondNodes.add(pushNode);
                }

            } else if (pushTypes.get(i).equals("CoaxialAlarmLocal")) {
                // The extra pass at j equal to the channel count appends the USB leaf after all
                // channel leaves.
                for (int j = 0; j < channels.size() + 1; j++) {
                    if (j == channels.size()) {
                        PushNode pushNode = new PushNode(-1, "USB", pushTypes.get(i), -1);
                        secondNodes.add(pushNode);
                    } else {
                        ChannelInfo channel = channels.get(j);
                        PushNode pushNode = new PushNode(channel.getId(), channel.getName(), pushTypes.get(i), (channel.getNum()));
                        secondNodes.add(pushNode);
                    }
                }

            } else {
                for (int j = 0; j < channels.size(); j++) {
                    ChannelInfo channel = channels.get(j);
                    PushNode pushNode = new PushNode(channel.getId(), channel.getName(), pushTypes.get(i), (channel.getNum()));
                    secondNodes.add(pushNode);
                }
            }
            node.setPushItems(secondNodes);
            pushNodes.add(node);
        }
    }

    /**
     * Row ids are fixed per category and are how the rest of the fragment recognizes a row:
     * applySavedPushes switches on them, collectSelections treats ids 5, 17 and 20 specially, and
     * a tap on id 14 runs ChannelTask. Rows appear in the order added here, and the motion row is
     * added unconditionally.
     */
    private void buildPushNodes() {
        pushNodes = new ArrayList<>();

        if (supportedFunctions.contains("IVS")) {
            PushNode node = new PushNode();
            node.setTitle(getResources().getString(R.string.push_type_intelligent));
            node.setId(10);
            node.setPushItems(intelligentNodes);
            pushNodes.add(node);
        }

        if (supportedFunctions.contains("SBA")) {
            PushNode nodeSba = new PushNode();
            nodeSba.setTitle(getResources().getString(R.string.stereo_behavior_analysis));
            nodeSba.setId(18);
            nodeSba.setPushItems(sbaNodes);
            pushNodes.add(nodeSba);
        }

        if (supportedFunctions.contains("ThermalImage")) {
            PushNode pushNode = new PushNode();
            pushNode.setTitle(getResources().getString(R.string.push_type_thermal_imaging));
            pushNode.setId(11);
            pushNode.setPushItems(thermalNodes);
            pushNodes.add(pushNode);
        }

        // The motion row has no type, so collectSelections reads the types of its children
        // instead.
        PushNode motionNode = new PushNode();
        motionNode.setTitle(pushTypeNames[0]);
        motionNode.setId(0);
        motionNode.setPushItems(motionNodes);

        pushNodes.add(motionNode);

        if (supportedFunctions.contains("CamMasking")) {
            PushNode videoBlindNode = new PushNode();
            videoBlindNode.setTitle(pushTypeNames[1]);
            videoBlindNode.setType("VideoBlind");
            videoBlindNode.setId(1);
            videoBlindNode.setPushItems(videoBlindNodes);
            pushNodes.add(videoBlindNode);
        }

        if (supportedFunctions.contains("Defocus")) {
            PushNode defocusNode = new PushNode();
            defocusNode.setTitle(pushTypeNames[8]);
            defocusNode.setType("VideoUnFocus");
            defocusNode.setId(8);
            defocusNode.setPushItems(defocusNodes);
            pushNodes.add(defocusNode);
        }

        if(supportedFunctions.contains("FaceDetect")) {
            PushNode faceNode=new PushNode();
            faceNode.setTitle(getResources().getString(R.string.push_type_face_alarm));
            faceNode.setType("FaceComparision::FaceDetection");
            faceNode.setId(2);
            faceNode.setPushItems(faceNodes);
            pushNodes.add(faceNode);
        }

        if (supportedFunctions.contains("AudioDetect")) {
            PushNode audioNode = new PushNode();
            audioNode.setTitle(pushTypeNames[9]);
            audioNode.setType("AudioAnomaly");
            audioNode.setId(9);
            audioNode.setPushItems(audioNodes);
            pushNodes.add(audioNode);
        }

        // The alarm input row is added only when inputs exist, matching initAlarmLocalNodes
        // building leaves only for that count.
        if (alarmInCount.intValue() > 0) {
            PushNode alarmNode = new PushNode();
            alarmNode.setTitle(pushTypeNames[3]);
            alarmNode.setType("AlarmLocal");
            alarmNode.setId(3);
            alarmNode.setPushItems(alarmLocalNodes);
            pushNodes.add(alarmNode);
        }

        if (isHasVto) {
            PushNode noAnswerNode = new PushNode();
            noAnswerNode.setTitle(pushTypeNames[4]);
            noAnswerNode.setType("NoAnswerCall");
            noAnswerNode.setId(4);
            noAnswerNode.setPushItems(noAnswerNodes);
            pushNodes.add(noAnswerNode);
        }

        if (supportedFunctions.contains("HddAlarm")) {
            PushNode hddNode = new PushNode();
            hddNode.setTitle(getResources().getString(R.string.push_type_disk_alarm));
            // The disk row's own type is not sent; collectSelections reads the storage key of each
            // checked child instead.
            hddNode.setType("HDD Alarm");
            hddNode.setId(5);
            hddNode.setPushItems(hddNodes);
            pushNodes.add(hddNode);
        }
        if(supportedFunctions.contains("VoltageTest")) {
            PushNode voltageNode = new PushNode();
            voltageNode.setTitle(getString(R.string.push_type_voltage_detection));
            voltageNode.setId(12);
            voltageNode.setPushItems(voltageNodes);
            pushNodes.add(voltageNode);
        }

        if(supportedFunctions.contains("NetworkAlarm")) {
            PushNode netAlarmNode = new PushNode();
            netAlarmNode.setTitle(getString(R.string.push_type_net_alarm_kind));
            netAlarmNode.setId(13);
            netAlarmNode.setPushItems(netAlarmNodes);
            pushNodes.add(netAlarmNode);
        }

        if(supportedFunctions.contains("LowPowerAlarm")) {
            PushNode lowpowerAlarmNode = new PushNode();
            lowpowerAlarmNode.setTitle(getString(R.string.push_type_low_power_alarm_title));
            lowpowerAlarmNode.setId(17);
            lowpowerAlarmNode.setType("BatteryLowPower");
            lowpowerAlarmNode.setPushItems(lowPowerNodes);
            pushNodes.add(lowpowerAlarmNode);
        }

        if(supportedFunctions.contains("SensorAlarm")) {
            PushNode sensorNode = new PushNode();
            sensorNode.setTitle(getString(R.string.push_type_sensor_alarm_kind));
            sensorNode.setId(14);
            sensorNode.setPushItems(sensorNodes);
            pushNodes.add(sensorNode);
        }

        if(supportedFunctions.contains("Video_Loss")) {
            PushNode videoLossNode = new PushNode();
            videoLossNode.setTitle(getString(R.string.push_type_alarm_offline));
            videoLossNode.setType("VideoLoss");
            videoLossNode.setId(19);
            videoLossNode.setPushItems(videoLossNodes);
            pushNodes.add(videoLossNode);
        }

    }

    /**
     * Checks leaves matching stored records. Disk and low-power rows compare record types against
     * their fixed children by position; every other row goes through markChecked. The first
     * record's push type then picks the display type, since one save writes the same push type for
     * all records; with no records the preview entry is used.
     */
    private void applySavedPushes() {
        savedPushes = new ArrayList<>();
        savedPushes = (ArrayList<PushRecord>) MessageDb.getInstance().getPushRecords(deviceId);

        ArrayList<PushNode> nodes = pushNodes;
        for (int i = 0; i < nodes.size(); i++) {
            PushNode node = nodes.get(i);
            switch (node.getId()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    markChecked(node);
                    break;
                case 5: {
                    for (PushRecord push : savedPushes) {
                        for (int j = 0; j < STORAGE_KEYS.length; j++) {
                            if (push.getType().equals(STORAGE_KEYS[j])) {
                                hddNodes.get(j).setChecked(true);
                            }
                        }
                    }
                    break;
                }
                case 17: {
                    for (PushRecord push : savedPushes) {
                        if (push.getType().equals("BatteryLowPower"))
                            lowPowerNodes.get(0).setChecked(true);
                        if (push.getType().equals("SCADADevAlarm"))
                            lowPowerNodes.get(1).setChecked(true);
                    }

                    break;
                }
                case 20: {
                    for (PushRecord push : savedPushes) {
                        if (push.getType().equals("SCADADevAlarm"))
                            solarNodes.get(0).setChecked(true);
                    }
                    break;
                }
                default:
                    markChecked(node);
                    break;
            }
        }

        if (savedPushes.size() == 0) {
            selectedTypeIndex = 0;
        } else {
            PushRecord record = savedPushes.get(0);
            selectedTypeIndex = toDisplayIndex(record.getPushType());
        }
    }

    /**
     * Inverse of toPushType: stored type 0 shows position 1, type 1 shows position 2, and anything
     * else, including 2, shows position 0.
     */
    private int toDisplayIndex(int pushType) {
        switch (pushType) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }

    /**
     * Handles three row shapes. Rows of type nodes match records by channel id and child type; the
     * alarm input row uses input numbers saved in CountrySettings rather than records; flat rows
     * match by channel id and the row's type.
     */
    private void markChecked(PushNode node) {
        String currentType = node.getType();
        if (node.hasGrandson()) {
            ArrayList<PushNode> items = node.getPushItems();
            for (PushNode item : items) {
                if (item.hasGrandson()) {
                    // items grouped one level deeper
                    for (PushNode grandson : item.getPushItems()) {
                        // For nested groups, every channel is paired with every record, and a
                        // match checks the leaf whose id is that channel's id.
                        for (int i = 0; i < channels.size(); i++) {
                            ChannelInfo channel = channels.get(i);
                            for (PushRecord push : savedPushes) {
                                if (channel.getId() == push.getChannelId() && push.getType().equals(grandson.getType())) {
                                    PushNode channelNode = grandson.getPushChildByChildId(channel.getId());
                                    if (channelNode != null) channelNode.setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                    // a channel id of -1 matches regardless of the channel
                    for (int i = 0; i < channels.size(); i++) {
                        ChannelInfo channel = channels.get(i);
                        for (PushRecord push : savedPushes) {
                            if ((channel.getId() == push.getChannelId() || push.getChannelId() == -1) && push.getType().equals(item.getType())) {
                                // The leaf is looked up by the record's channel id, so a record
                                // with -1 checks the USB leaf, whose id is -1.
                                PushNode channelNode = item.getPushChildByChildId(push.getChannelId());
                                if (channelNode != null) channelNode.setChecked(true);
                            }
                        }
                    }
                }
            }
        } else if ("AlarmLocal".equals(node.getType())) {
            for (int i = 0; i < alarmInCount.intValue(); i++) {
                // The stored ids are input numbers kept as strings, matched against leaf numbers;
                // a string that is not a number would make Integer.valueOf throw.
                HashSet<String> ids = CountrySettings.getAlarmLocalIds(getActivity(), device.getDeviceName());
                if (ids.size() > 0) {
                    for (String id : ids) {
                        PushNode channelNode = node.getPushChildByChildNum(Integer.valueOf(id));
                        if (channelNode != null) {
                            channelNode.setChecked(true);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < channels.size(); i++) {
                ChannelInfo channel = channels.get(i);
                for (PushRecord push : savedPushes) {
                    // Save stores the combined face leaf as two records, FaceComparision and
                    // FaceDetection, so either one checks the leaf of the same channel on the
                    // combined row.
                    if (push.getType().equals("FaceComparision") || push.getType().equals("FaceDetection")) {
                        if (channel.getId() == push.getChannelId() && "FaceComparision::FaceDetection".equals(currentType)) {
                            PushNode childNode = node.getPushChildByChildId(channel.getId());
                            if (childNode != null) childNode.setChecked(true);
                        }
                    } else if (channel.getId() == push.getChannelId() && push.getType().equals(currentType)) {
                        PushNode childNode = node.getPushChildByChildId(channel.getId());
                        if (childNode != null) {
                            childNode.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the shared spinner page through an Action. The eventId comes back with the result
     * so onMessageEvent can route it.
     */
    private void openSpinnerPage(ArrayList<CommonSpinnerItem> items, boolean isMulti, String title, int eventId) {
        Bundle bundle = spinnerBundle(items, title, isMulti, eventId);
        // The flag tells the shared page which screen to show; this one selects the common
        // spinner.
        bundle.putString("message_3page_flag_key", "message_commonspinner_flag");
        Action actionEvent = new Action("message_3page_action", bundle);
        actionEvent.post();
    }

    /**
     * Opens the page for rows with nested children. The alarm box lists come from the last
     * ChannelTask result and stay null until one has arrived; the edited list returns through the
     * push select ActionEvent.
     */
    private void openPushSelectPage(ArrayList<PushNode> items, String title, int eventId) {
        Bundle bundle = pushBundle(items, title, eventId);
        bundle.putIntegerArrayList("AlarmBoxChannels", alarmBoxChannels);
        bundle.putIntegerArrayList("AlarmBoxChannelCount", alarmBoxChannelCount);
        bundle.putString("message_3page_flag_key", "message_push_select_flag");
        Action actionEvent = new Action("message_3page_action", bundle);
        actionEvent.post();
    }

    private Bundle spinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutiSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutiSelect);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    private Bundle pushBundle(ArrayList<PushNode> items, String title, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", items);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Spinner items take their id from the node, but the spinner returns positions, which
     * applySelection uses as indexes into the same list.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (PushNode node : nodes) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }

        return items;
    }

    /**
     * Unchecks every child and then empties each row's list, so the rows remain but hold no
     * choices until the tree is rebuilt by loadDeviceData.
     */
    private void clearSelections() {
        ArrayList<PushNode> nodes = pushNodes;
        for (PushNode node : nodes) {
            ArrayList<PushNode> items = node.getPushItems();
            for (PushNode item : items) {
                item.setChecked(false);
            }
            node.getPushItems().clear();
        }
    }

    protected void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * The save button starts hidden and is shown only once pushes are switched on.
     */
    private void initTitleBar(View view) {
        View layout = view.findViewById(R.id.title_layout);

        TextView titleText = (TextView) layout.findViewById(R.id.title_center);
        titleText.setText(device.getDeviceName());

        ImageView backImage = (ImageView) layout.findViewById(R.id.title_left_image);
        backImage.setVisibility(View.VISIBLE);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        saveButton = (ImageView) layout.findViewById(R.id.title_right_image);
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Maps device event types to the channel or input numbers to subscribe, gathered
                // from the checked leaves.
                final HashMap<String, ArrayList<Integer>> selections = collectSelections();
                boolean isHasFaceComparision = false;
                boolean isHasVideoMotion = false;
                for (Map.Entry<String, ArrayList<Integer>> param : selections.entrySet()) {
                    LogHelper.i("info", param.getKey() + "-" + param.getValue(), null);
                    if (param.getKey().equals("FaceComparision::FaceDetection")) {
                        isHasFaceComparision = true;
                    } else if (param.getKey().equals("VideoMotion")) {
                        isHasVideoMotion = true;
                    }
                }
                // The combined face type is replaced by its two device types, which share one list
                // object.
                if (isHasFaceComparision) {
                    selections.put("FaceComparision", selections.get("FaceComparision::FaceDetection"));
                    selections.put("FaceDetection", selections.get("FaceComparision::FaceDetection"));
                    selections.remove("FaceComparision::FaceDetection");
                }
                // VideoMotion stays in the map, and its list is also sent under the two smart
                // motion types.
                if (isHasVideoMotion) {
                    selections.put("SmartMotionHuman", selections.get("VideoMotion"));
                    selections.put("SmartMotionVehicle", selections.get("VideoMotion"));
                }

                // An empty map is refused for normal devices; a direct VTO sends its own
                // configuration instead, so it may save with nothing selected.
                if (selections.size() == 0 && !isDirectVto) {
                    showToast(R.string.push_no_data, 0);
                    return;
                } else {
                    for (Map.Entry<String, ArrayList<Integer>> param : selections.entrySet()) {
                        LogHelper.i("info", "aaa=" + param.getKey() + "-" + param.getValue(), null);
                    }
                }

                showProgressDialog(R.string.common_msg_wait, false);
                saveThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is fetched before logging in, so a missing token leaves no
                        // login to release.
                        String token = fetchPushToken();
                        if (token == null) {
                            dismissProgressDialog();
                            return;
                        }

                        LoginHandle loginHandle = loginDevice();
                        if (loginHandle.handle == 0) {
                            dismissProgressDialog();
                            return;
                        }
                        // Devices without a uid get a random one that is stored before
                        // subscribing, because the uid is sent with the subscription and kept in
                        // every record.
                        if (device.getUid() == null || "".equals(device.getUid())) {
                            device.setUid(UUID.randomUUID().toString().trim());
                            DeviceManager.getInstance().updateDevice(device);
                        }

                        boolean success;
                        if (isDirectVto) {
                            success = PushManager.getInstance().subscribeVto(loginHandle.handle, token, packageName, 500654080L, PushManager.getInstance().getVtoConfig(), device.getUid(), device.getDeviceName(), 1);
                        } else {
                            success = PushManager.getInstance().subscribe(loginHandle.handle, token, 500654080L, selections, device.getUid(), device.getDeviceName());
                        }

                        // After success the device's old records are dropped and rewritten from
                        // the current tree, and the chosen alarm input numbers are saved for
                        // markChecked to restore later.
                        if (success) {
                            new Action("subscribe_success_action").post();
                            ArrayList<Integer> ids = new ArrayList<>();
                            ids.add(deviceId);
                            MessageDb.getInstance().deleteByDeviceId(deviceId);
                            CountrySettings.saveAlarmLocalIds(getActivity(), device.getDeviceName(), selections.containsKey("AlarmLocal") ? selections.get("AlarmLocal") : new ArrayList<Integer>());
                            if (isDirectVto) {
                                // A direct VTO stores a single CallNoAnswered record on its first
                                // channel with push type 2; its expiry is the same constant as the
                                // subscription added to the current time.
                                long expire = 500654080L + System.currentTimeMillis();
                                int id = deviceId >= 1000000 ? ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).getChannelListBySN(device.getCloudDevice().getSN()).get(0).getId()
                                        : ChannelDao2.getInstance().getChannelList(deviceId).get(0).getId();
                                PushRecord push = new PushRecord(id, deviceId, device.getUid(), "CallNoAnswered", 2, expire);
                                MessageDb.getInstance().addPushRecord(push);
                            } else {
                                // Walks each row down to three levels and writes one record per
                                // checked leaf, using the leaf id as channel id and the display
                                // type converted by toPushType. A checked face leaf writes two
                                // records, FaceComparision and FaceDetection, matching what
                                // markChecked reads back.
                                ArrayList<PushNode> nodes = pushNodes;
                                for (PushNode node : nodes) {
                                    ArrayList<PushNode> items = node.getPushItems();
                                    for (PushNode item : items) {
                                        if (item.hasChildren()) {
                                            for (PushNode grandson : item.getPushItems()) {
                                                if (grandson.hasChildren()) {
                                                    for (PushNode child : grandson.getPushItems()) {
                                                        if (child.isChecked()) {
                                                            long expire = System.currentTimeMillis() + 500654080;
                                                            if (child.getType().equals("FaceComparision::FaceDetection")) {
                                                                PushRecord push = new PushRecord(child.getId(), deviceId, device.getUid(), "FaceComparision", toPushType(selectedTypeIndex), expire);
                                                                MessageDb.getInstance().addPushRecord(push);
                                                                //人脸门体温需要2条push记录
                                                                PushRecord pushFace = new PushRecord(child.getId(), deviceId, device.getUid(), "FaceDetection", toPushType(selectedTypeIndex), expire);
                                                                MessageDb.getInstance().addPushRecord(pushFace);
                                                            } else {
                                                                PushRecord push = new PushRecord(child.getId(), deviceId, device.getUid(), child.getType(), toPushType(selectedTypeIndex), expire);
                                                                MessageDb.getInstance().addPushRecord(push);
                                                            }
                                                        }
                                                    }

                                                } else {
                                                    if (grandson.isChecked()) {
                                                        long expire = System.currentTimeMillis() + 500654080;
                                                        if (grandson.getType().equals("FaceComparision::FaceDetection")) {
                                                            PushRecord push = new PushRecord(grandson.getId(), deviceId, device.getUid(), "FaceComparision", toPushType(selectedTypeIndex), expire);
                                                            MessageDb.getInstance().addPushRecord(push);
                                                            //人脸门体温需要2条push记录
                                                            PushRecord pushFace = new PushRecord(grandson.getId(), deviceId, device.getUid(), "FaceDetection", toPushType(selectedTypeIndex), expire);
                                                            MessageDb.getInstance().addPushRecord(pushFace);
                                                        } else {
                                                            PushRecord push = new PushRecord(grandson.getId(), deviceId, device.getUid(), grandson.getType(), toPushType(selectedTypeIndex), expire);
                                                            MessageDb.getInstance().addPushRecord(push);
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            if (item.isChecked()) {
                                                long expire = System.currentTimeMillis() + 500654080;
                                                if (item.getType().equals("FaceComparision::FaceDetection")) {
                                                    PushRecord push = new PushRecord(item.getId(), deviceId, device.getUid(), "FaceComparision", toPushType(selectedTypeIndex), expire);
                                                    MessageDb.getInstance().addPushRecord(push);
                                                    //人脸门体温需要2条push记录
                                                    PushRecord pushFace = new PushRecord(item.getId(), deviceId, device.getUid(), "FaceDetection", toPushType(selectedTypeIndex), expire);
                                                    MessageDb.getInstance().addPushRecord(pushFace);
                                                } else {
                                                    PushRecord push = new PushRecord(item.getId(), deviceId, device.getUid(), item.getType(), toPushType(selectedTypeIndex), expire);
                                                    MessageDb.getInstance().addPushRecord(push);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            showToast(R.string.push_push_success, 20000);
                            Bundle bundle = new Bundle();
                            bundle.putInt("deviceId", deviceId);
                            ActionEvent action = new ActionEvent("modify_local_push_config_action", bundle);
                            action.post();
                            goBack();
                        } else {
                            showToast(R.string.push_push_failed, 0);
                        }

                        // Runs after both outcomes, releasing the login and closing the dialog.
                        LoginManager.instance().release(String.valueOf(deviceId));
                        dismissProgressDialog();
                    }
                });
                saveThread.start();
            }
        });
    }

    /**
     * Converts a display position to the stored push type. Position 0 gives 2, position 2 gives 1
     * and any other position gives 0, so toDisplayIndex round-trips each of them: 0 to 2 to 0, 1
     * to 0 to 1, 2 to 1 to 2.
     */
    private int toPushType(int selectedTypeIndex) {
        switch (selectedTypeIndex) {
            case 0:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }


    /**
     * Shows one row per top-level node, with the row title and, when anything is checked under it,
     * the count of checked nodes.
     */
    private class PushNodeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PushNodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pushNodes == null ? 0 : pushNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getNode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item_pad, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.stateText = (TextView) convertView.findViewById(R.id.device_state);
                holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled views reset visibility and text on every bind so a previous row's count
            // does not linger.
            PushNode node = pushNodes.get(position);
            holder.line.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("");
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.devicemanager_arrow_select);

            holder.descText.setText(node.getTitle());

            ArrayList<String> list = new ArrayList<>();
            // Collects titles of the highest checked nodes under this row; only the count reaches
            // the screen.
            collectTitles(node, list);

            if (list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    sb.append(list.get(j));
                    if (j == list.size() - 1) {
                        break;
                    }
                    sb.append("  ");
                }

                // For example, a motion row with two channel leaves checked under VideoMotion
                // shows 2.
                holder.stateText.setText("" + list.size());
            }
            return convertView;
        }

        /**
         * Descends only through unchecked nodes, so a checked node counts once and its own
         * children are not visited.
         */
        private void collectTitles(PushNode node, ArrayList<String> list) {
            if (node.hasChildren()) {
                ArrayList<PushNode> items = node.getPushItems();
                for (PushNode item : items) {
                    if (item.isChecked()) {
                        list.add(item.getTitle());
                    } else {
                        collectTitles(item, list);
                    }
                }
            }
        }

        public PushNode getNode(int position) {
            return pushNodes.get(position);
        }

        class ViewHolder {
            ImageView icon;
            TextView descText;
            TextView stateText;
            ImageView arrow;
            View line;
        }


    }

    /**
     * Account devices log in with the stored cloud device and the account AES key; local devices
     * log in with the device itself. On failure the error toast is posted to the UI thread, and
     * callers check for a handle of 0 and release the login themselves.
     */
    private LoginHandle loginDevice() {
        LogHelper.d("blue", "Push Device Name:" + device.getDeviceName(), null);
        LoginHandle loginHandle;
        if (device.getId() >= 1000000) {
            loginHandle = LoginModule.getInstance().login(device.getCloudDevice(), AccountConfig.getCertInfo().getDevAesKey());
            if (loginHandle.handle == 0) {
                final LoginHandle handle = loginHandle;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), 0);
                    }
                });
            }
        } else {
            LogHelper.d("blue", "Push Device Pwd2:******", null);
            loginHandle = LoginModule.getInstance().login(device);
            if (loginHandle.handle == 0) {
                final LoginHandle handle = loginHandle;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), 0);
                    }
                });
            }
        }
        return loginHandle;
    }

    /**
     * The ids are positions in the list, not node ids; every item is unchecked first so anything
     * left out of the new selection ends up unchecked.
     */
    private void applySelection(ArrayList<PushNode> lastLevelItems, ArrayList<Integer> ids) {
        for (PushNode item : lastLevelItems) {
            item.setChecked(false);
        }

        for (Integer i : ids) {
            PushNode secondItem = lastLevelItems.get(i);
            secondItem.setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the tree into the subscription map. Disk, low-power and id 20 rows add each checked
     * child's type with a null list. Rows with nested children add, per type node, the numbers of
     * its checked leaves, going one level deeper for items with no type. Flat rows add their own
     * type with the numbers of their checked children; types with nothing checked are left out.
     */
    private HashMap<String, ArrayList<Integer>> collectSelections() {
        HashMap<String, ArrayList<Integer>> selections = new HashMap<String, ArrayList<Integer>>();
        ArrayList<PushNode> firstLevelItems = pushNodes;
        for (PushNode firstLevelPushNode : firstLevelItems) {
            ArrayList<PushNode> secondLevelItems = firstLevelPushNode.getPushItems();
            if (firstLevelPushNode.getId() == 5) {
                for (PushNode secondLevelPushNode : secondLevelItems) {
                    if (secondLevelPushNode.isChecked()) {
                        selections.put(secondLevelPushNode.getType(), null);
                    }
                }
            } else if (firstLevelPushNode.getId() == 17 || firstLevelPushNode.getId() == 20) {//添加低功耗、太阳能选项
                for (PushNode secondLevelPushNode : secondLevelItems) {
                    if (secondLevelPushNode.isChecked()) {
                        selections.put(secondLevelPushNode.getType(), null);
                    }
                }
            } else if (firstLevelPushNode.hasGrandson()) {
                for (PushNode secondLevelPushNode : secondLevelItems) {
                    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
                    ArrayList<PushNode> grandSonItems = secondLevelPushNode.getPushItems();
                    // An item without a type is a group such as the simulate node; its type nodes
                    // are read one level deeper.
                    if (secondLevelPushNode.getType() == null) {
                        if (secondLevelPushNode.hasGrandson()) {
                            for (PushNode grandSonItems1 : grandSonItems) {
                                ArrayList<Integer> selectedIds1 = new ArrayList<Integer>();
                                ArrayList<PushNode> greatgrandSonNodes = grandSonItems1.getPushItems();
                                for (PushNode greatgrandSonNode : greatgrandSonNodes) {
                                    if (greatgrandSonNode.isChecked()) {
                                        selectedIds1.add(greatgrandSonNode.getNum());
                                    }
                                }
                                if (selectedIds1.size() > 0) {
                                    selections.put(grandSonItems1.getType(), selectedIds1);
                                }
                            }
                        }
                    } else {
                        if (secondLevelPushNode.getType().equals("AlarmBoxAlarm")) {
                            for (PushNode grandSonItem : grandSonItems) {
                                if (grandSonItem.isChecked()) {
                                    // The stored box counts are loaded on first need and then kept
                                    // for later saves in this fragment.
                                    if (alarmBoxCounts == null) {
                                        alarmBoxCounts = CountrySettings.getAlarmBoxCounts(device.getDeviceName(), getActivity());
                                    }
                                    // each alarm box covers a block of alarm channels of its own size
                                    if (alarmBoxCounts != null && grandSonItem.getNum() < alarmBoxCounts.size()) {
                                        // For example, box number 1 with a stored count of 8 adds
                                        // channels 8 to 15; the box number is also its index in
                                        // the count list.
                                        for (int i = grandSonItem.getNum() * alarmBoxCounts.get(grandSonItem.getNum()).intValue();
                                             i < (grandSonItem.getNum() + 1) * alarmBoxCounts.get(grandSonItem.getNum()).intValue(); i++) {
                                            selectedIds.add(i);
                                        }

                                    }
                                }
                            }
                            if (selectedIds.size() > 0) {
                                selections.put(secondLevelPushNode.getType(), selectedIds);
                            }
                        } else {
                            for (PushNode grandSonItem : grandSonItems) {
                                if (grandSonItem.isChecked()) {
                                    selectedIds.add(grandSonItem.getNum());
                                }
                            }

                            if (selectedIds.size() > 0) {
                                selections.put(secondLevelPushNode.getType(), selectedIds);
                            }
                        }
                    }

                }
            } else {
                ArrayList<Integer> selectedIds = new ArrayList<Integer>();
                for (PushNode secondLevelPushNode : secondLevelItems) {
                    if (secondLevelPushNode.isChecked()) {
                        selectedIds.add(secondLevelPushNode.getNum());
                    }
                }
                // For example, a VideoBlind row with channel numbers 0 and 2 checked yields
                // VideoBlind mapped to 0 and 2.
                if (selectedIds.size() > 0) {
                    selections.put(firstLevelPushNode.getType(), selectedIds);
                }
            }
        }
        return selections;
    }

    /**
     * Applies results returned as activity results with the same rules as onMessageEvent: request
     * 118 carries spinner positions and request 148 carries an edited child list. The tree is
     * rebuilt from the current category lists first if it is missing or empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilding here uses whatever category lists exist, without checking stored records
        // again.
        if (pushNodes == null || pushNodes.size() == 0) {
            buildPushNodes();
        }
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            // 判断是否不选择"人脸体温"
            if ("FaceComparision::FaceDetection".equals(pushNodes.get(selector.getPosition()).getType())) {
                ArrayList<PushNode> items = pushNodes.get(selector.getPosition()).getPushItems();
                ArrayList<Integer> listTemp = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked())
                        listTemp.add(i);
                }

                if (listTemp.size() > 0 && selectedIds.size() == 0) {
                    CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                    dialog.setMessage(R.string.push_cancel_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                } else {
                    for (int i = 0; i < listTemp.size(); i++) {
                        if (!selectedIds.contains(listTemp.get(i))) {
                            CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                            dialog.setMessage(R.string.push_cancel_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                            break;
                        }
                    }
                }
            }
            switch (selector.getLevel()) {
                case 0: {
                    int id = selectedIds.get(0);

                    for (CommonSpinnerItem item : displayItems) {
                        item.isChecked = false;
                    }
                    displayItems.get(id).isChecked = true;
                    pushTypeText.setText(displayTypes[id]);

                    selectedTypeIndex = id;
                    break;
                }
                case 1:
                    ArrayList<PushNode> lastNodes = pushNodes.get(selector.getPosition()).getPushItems();
                    applySelection(lastNodes, selectedIds);
                    break;
                default:
                    break;
            }
        }

        if (requestCode == 148 && resultCode == Activity.RESULT_OK) {
            ArrayList<PushNode> items = (ArrayList<PushNode>) data.getSerializableExtra("data");
            pushNodes.get(selector.getPosition()).setPushItems(items);
        }
    }

    /**
     * Waits for a running save so its database writes finish before the fragment goes away; the
     * main thread blocks meanwhile.
     */
    @Override
    public void onDestroy() {
        if (saveThread != null && saveThread.isAlive()) {
            try {
                saveThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Receives the ChannelTask reply for the sensor row. A nonzero code drops the alarm box entry
     * and opens the page anyway. On success the array's keys are box numbers and its values
     * channel counts; with no boxes the entry is dropped, otherwise the counts are stored for
     * collectSelections.
     */
    @Override
    public void onResult(int resultCode, SparseArray<Integer> sparseArray) {
        dismissProgressDialog();
        PushNode hddNode = pushNodes.get(selector.getPosition());
        if (resultCode != 0) {
            if (hddNode.getId() == 14) {
                int index = -1;
                for (int i = 0; i < hddNode.getPushItems().size(); i++) {
                    // The last item with the AlarmBoxAlarm type is removed, and it stays removed
                    // from this tree for later taps.
                    if ("AlarmBoxAlarm".equals(hddNode.getPushItems().get(i).getType())) {
                        index = i;
                    }
                }
                if (index != -1) {
                    hddNode.getPushItems().remove(index);
                }
            }
            openPushSelectPage(hddNode.getPushItems(), hddNode.getTitle(), 0);
        } else {
            // For example, keys 0 and 2 with counts 8 and 4 give box numbers 0 and 2 and counts 8,
            // 0 and 4.
            alarmBoxChannels = new ArrayList<>();
            alarmBoxChannelCount = new ArrayList<>();
            for (int i = 0; i < sparseArray.size(); i++) {
                alarmBoxChannels.add(sparseArray.keyAt(i));
                // kept by box number (a box the device lacks counts 0), as collectSelections reads them
                while (alarmBoxChannelCount.size() < sparseArray.keyAt(i)) {
                    alarmBoxChannelCount.add(0);
                }
                alarmBoxChannelCount.add(sparseArray.valueAt(i));
            }
            if (alarmBoxChannels.size() == 0) {
                if (hddNode.getId() == 14) {
                    int index = -1;
                    for (int i = 0; i < hddNode.getPushItems().size(); i++) {
                        if ("AlarmBoxAlarm".equals(hddNode.getPushItems().get(i).getType())) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        hddNode.getPushItems().remove(index);
                    }
                }
            }else{
                CountrySettings.saveAlarmBoxCounts(device.getDeviceName(), getActivity(), alarmBoxChannelCount);
            }
            openPushSelectPage(hddNode.getPushItems(), hddNode.getTitle(), 0);
        }
    }

    /**
     * Reads the push registration JSON and returns the whole JSON text, not only the token field,
     * or null after a toast when the token is empty or the JSON cannot be parsed. The toast text
     * depends on the way field.
     */
    protected String fetchPushToken() {
        String token = null;
        try {
            JSONObject ja = new JSONObject(PushManager.getInstance().getPushTokenJson(getActivity()));
            if (TextUtils.isEmpty(ja.getString("token"))) {
                if ("hw".equalsIgnoreCase(ja.getString("way"))) {
                    showToast(R.string.push_push_failed, 0);
                } else {
                    showToast(R.string.push_subscribe_failed, 0);
                }

            } else {
                token = ja.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.push_push_failed, 0);
        }

        return token;
    }
}
