/*
 * Shows a full-screen picker of local devices, cloud devices and favorite groups as an expandable
 * tree, and hands the chosen channels back to the calling screen for live view, playback, picture
 * playback or door use. initContentView reads the launch extras and initView binds the views and
 * sets defaults. initData then fills modeList, allList and parentList from the local and cloud
 * stores, and copies the current tab's top rows into showList, which the adapter draws. A row
 * click expands or collapses a parent, toggles a checkbox, or finishes with a result. Tri-state
 * checkboxes stay consistent because each parent is recomputed from allList.
 */
package com.mm.android.pad.devicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.provider.AccountConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.GroupDbHelper;
import com.mm.db.GroupEntity;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceListActivity_pad extends BaseMvpFragmentActivity implements View.OnClickListener {
    private Button okButton;
    /**
     * Current tab. setMode and the last loop of initData use it to choose which modeList rows go
     * into showList: getDeviceType 3 for LocalDevice, 1 for Favorite, 2 for CloudDevice.
     */
    private DeviceMode deviceMode = DeviceMode.LocalDevice;
    private LinearLayout multContainer;
    private LinearLayout singleContainer;
    private RelativeLayout playbackContainer;
    private Button playbackDateButton;
    private Button deviceTypeButton;
    private Button recordTypeButton;
    /**
     * The list adapter, despite the field name. Every change to showList or to a row's select
     * state is followed by notifyDataSetChanged on it, because the adapter reads showList
     * directly.
     */
    private DeviceListActivity_pad.DeviceListAdapter parent;
    private View.OnClickListener elementClickListener;
    /**
     * Row most recently clicked in the list. ItemClickListener sets it, and releaseResources
     * clears it.
     */
    private ListElement listItem;
    private String type;
    /**
     * Launch context, compared against "live", "playback", "playpitcure", "door" and "emap". It
     * decides which bars and buttons are visible, the default time range, and what a row click
     * returns.
     */
    private String source;
    /**
     * Either "sourcemoduledoor" or "sourcemodulecctv". setDeviceTypeLabel rewrites any other
     * value, null included, to the cctv value, and initData builds the door-only tree when it
     * holds the door value.
     */
    private String sourceModule;
    private DeviceTypeDialogFragment deviceTypeDialog;
    private RecordTypeDialogFragment recordTypeDialog;
    private PlaybackDateDialogFragment playbackDateDialog;
    private Date endTime;
    private Date startTime;
    /**
     * Channel ids already open on the calling screen. initData preselects matching rows from it,
     * and single-open clicks refuse a row whose id is in it. isChannelSelected and the click path
     * iterate it, so the extra is expected to be present.
     */
    private ArrayList<Integer> openChannels;
    private String titleMode;
    private ImageView titleLeftImage;
    private ImageView titleLeftImage2;
    private ImageView titleRightImage;
    private TextView titleRightText;
    private TextView titleCenter;
    private RelativeLayout searchContainer;
    private ImageView searchImage;
    private TextView searchTip;
    private EditText searchEdit;
    private TextView cancelText;
    private TextView localTitle;
    private TextView cloudTitle;
    private TextView favoriteTitle;
    private View localView;
    private View cloudView;
    private View favoriteView;
    private LinearLayout deviceListContainer;
    private LinearLayout favoriteContainer;
    private ListView listView;
    private Button addDeviceButton;
    private Button startPreviewButton;
    /**
     * Rows currently drawn, in display order. Expanding a parent inserts its children right after
     * it, and collapsing removes them again.
     */
    private ArrayList<ListElement> showList = new ArrayList<>();
    /**
     * Top-level rows and section headers only. findParentElement searches it to map a child to its
     * parent row, and the click handler searches it for the one expanded parent.
     */
    private ArrayList<ListElement> parentList = new ArrayList<>();
    /**
     * Every row built, headers, parents and channel children alike. All selection logic scans this
     * list, so a row missing from it can never be counted or synced.
     */
    private ArrayList<ListElement> allList = new ArrayList<>();
    /**
     * Headers and parent rows of every tab together. setMode rebuilds showList from it alone,
     * which is why switching tabs drops any rows that expansion had inserted.
     */
    private ArrayList<ListElement> modeList = new ArrayList<>();
    /**
     * Set on the first tap of the start-preview button and never cleared in this class, so that
     * button acts at most once per screen.
     */
    private boolean previewClicked = false;
    /**
     * True while the search box has focus. The back key uses it to leave search instead of closing
     * the screen.
     */
    private boolean isSearching = false;
    /**
     * Record type sent back with playback results. -1 is "all", and setRecordTypeLabel gives
     * labels for 0 to 3. It changes only through the record type dialog's close event.
     */
    private int playbackType = -1;

    /**
     * Receives bus events from the three selection dialogs and close requests from elsewhere. Each
     * CloseSelectEvent code carries its values in a Bundle, and a null bundle leaves every field
     * unchanged. A FragmentFlagEvent with one of the three detail-popup flags closes this screen.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof CloseSelectEvent) {
            if("close_start_end_time_select".equals(event.getCode())) {
                Log.d("DeviceListActivity_pad", "onMessageEvent CLOSE_START_END_TIME_SELECT is enter");
                Bundle bundle = ((CloseSelectEvent)event).getBundle();
                if(bundle != null) {
                    // The dialog's range replaces the current one unchecked. checkTimeRange
                    // validates it only when the OK button is pressed.
                    this.startTime = (Date)bundle.getSerializable("start_time");
                    this.endTime = (Date)bundle.getSerializable("end_time");
                    String startDateStr = TimeUtils.formatDate(this.startTime, "MM-dd HH:mm");
                    String endDateStr = TimeUtils.formatDate(this.endTime, "MM-dd HH:mm");
                    this.playbackDateButton.setText(this.getResources().getString(R.string.playback_time, new Object[]{startDateStr, endDateStr}));
                    // Clearing the selected state returns the button to its normal look once its
                    // dialog has closed.
                    this.playbackDateButton.setSelected(false);
                }
            } else if("close_device_type_select".equals(event.getCode())) {
                Bundle bundle = ((CloseSelectEvent)event).getBundle();
                if(bundle != null) {
                    this.sourceModule = bundle.getString("sourceModule");
                    this.setDeviceTypeLabel(this.sourceModule);
                    this.deviceTypeButton.setSelected(false);
                    // sourceModule decides which lists initData builds, so the list is
                    // rebuilt after a device type change.
                    this.initData();
                    this.parent.notifyDataSetChanged();
                }
            } else if("close_record_type_select".equals(event.getCode())) {
                Bundle bundle = ((CloseSelectEvent)event).getBundle();
                if(bundle != null) {
                    // If the key is absent, Bundle.getInt yields 0, which setRecordTypeLabel shows
                    // as normal recordings.
                    this.playbackType = bundle.getInt("playbackType");
                    this.setRecordTypeLabel(this.playbackType);
                    this.recordTypeButton.setSelected(false);
                }
            } else if("close_device_list_activity".equals(event.getCode())) {
                this.finish();
            }
        } else if(event instanceof FragmentFlagEvent) {
            Bundle bundle = ((FragmentFlagEvent)event).getBundle();
            if("device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                this.finish();
            } else if("device_manager_cctvmainactivity_door_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                this.finish();
            } else if("device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag".equals(bundle.getString("device_manager_3page_flag_key"))) {
                this.finish();
            }
        }

    }

    /**
     * Runs before the views are bound: it sizes the window and captures the launch extras that
     * initView and initData rely on.
     */
    @Override
    protected void initContentView() {
        // Feature 1 is Window.FEATURE_NO_TITLE, and Android only accepts feature requests before
        // setContentView, so the order of these two calls matters.
        super.requestWindowFeature(1);
        this.setContentView(R.layout.activity_device_list_pad);
        // The window is pinned to the top-left and given the full display width and height, so the
        // activity fills the screen whatever window size its theme gives.
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.x = 0;
        p.y = 0;
        Display display = this.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        p.width = screenWidth;
        p.height = screenHeight;
        this.getWindow().setAttributes(p);
        // Extras read here: openChannels (already open ids), type ("multiopen", "singleopen" or
        // "emap"), source and sourceModule. All of them feed the layout choices and the data
        // building that follow.
        this.openChannels = this.getIntent().getIntegerArrayListExtra("openChannels");
        this.type = this.getIntent().getStringExtra("type");
        this.source = this.getIntent().getStringExtra("source");
        this.sourceModule = this.getIntent().getStringExtra("sourceModule");
        Log.d("DeviceListActivity_pad", "mOpendList:" + this.openChannels + "--mType:" + this.type + "--mSource:" + this.source + "--mSourceModule:" + this.sourceModule);
        // Stored so that initView can hand it to setTitleLeftMode once the title views exist.
        this.titleMode = "add_device_title_left_mode_close";
    }

    @Override
    protected void initView() {
        this.titleLeftImage = (ImageView) this.findViewById(R.id.title_left_image);
        this.titleLeftImage.setOnClickListener(this);
        this.titleLeftImage2 = (ImageView) this.findViewById(R.id.title_left_image2);
        this.titleLeftImage2.setOnClickListener(this);
        this.titleLeftImage.setBackgroundResource(R.drawable.common_title_close);
        this.titleRightImage = (ImageView) this.findViewById(R.id.title_right_image);
        this.titleRightImage.setOnClickListener(this);
        this.titleCenter = (TextView) this.findViewById(R.id.title_center);
        this.titleRightText = (TextView) this.findViewById(R.id.title_right_text);
        this.titleRightText.setOnClickListener(this);
        this.setTitleLeftMode(this.titleMode);
        this.searchContainer = (RelativeLayout) this.findViewById(R.id.device_list_search_container);
        this.searchImage = (ImageView) this.findViewById(R.id.device_list_search_img);
        this.searchTip = (TextView) this.findViewById(R.id.device_list_search_tip);
        this.searchEdit = (EditText) this.findViewById(R.id.device_list_search_edittext);
        // Focus alone switches between search mode and the tab view. The cancel text below only
        // clears the focus, and onSearchFocusChanged does the rest.
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DeviceListActivity_pad.this.onSearchFocusChanged();
            }
        });
        this.cancelText = (TextView) this.findViewById(R.id.cancel_txt);
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity_pad.this.searchEdit.clearFocus();
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keystroke rebuilds showList, allList and parentList through filterDevices with
            // the full current text, then redraws and recounts the selection.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DeviceListActivity_pad.this.filterDevices(s.toString());
                DeviceListActivity_pad.this.parent.notifyDataSetChanged();
                DeviceListActivity_pad.this.updateStartButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.deviceListContainer = (LinearLayout) this.findViewById(R.id.device_list_container);
        this.localTitle = (TextView) this.findViewById(R.id.device_list_local_title);
        this.localTitle.setOnClickListener(this);
        this.localView = this.findViewById(R.id.device_list_local_view);
        this.cloudTitle = (TextView) this.findViewById(R.id.device_list_cloud_title);
        this.cloudTitle.setOnClickListener(this);
        this.cloudView = this.findViewById(R.id.device_list_cloud_view);
        this.favoriteTitle = (TextView) this.findViewById(R.id.device_list_favorite_title);
        this.favoriteTitle.setOnClickListener(this);
        this.favoriteView = this.findViewById(R.id.device_list_favorite_view);
        this.favoriteContainer = (LinearLayout) this.findViewById(R.id.device_list_favorite_container);
        this.listView = (ListView) this.findViewById(R.id.device_list_listview);
        this.parent = new DeviceListActivity_pad.DeviceListAdapter(this);
        this.listView.setAdapter(this.parent);
        this.listView.setOnItemClickListener(new ItemClickListener());
        this.multContainer = (LinearLayout) this.findViewById(R.id.device_list_btn_mult_container);
        this.addDeviceButton = (Button) this.findViewById(R.id.device_list_add_device);
        this.addDeviceButton.setOnClickListener(this);
        this.startPreviewButton = (Button) this.findViewById(R.id.device_list_start_preview);
        this.startPreviewButton.setOnClickListener(this);
        this.okButton = (Button) this.findViewById(R.id.device_list_ok);
        this.okButton.setOnClickListener(this);
        this.singleContainer = (LinearLayout) this.findViewById(R.id.device_list_btn_single_container);
        this.playbackContainer = (RelativeLayout) this.findViewById(R.id.device_list_playback_container);
        this.playbackDateButton = (Button) this.findViewById(R.id.device_list_playback_date);
        this.deviceTypeButton = (Button) this.findViewById(R.id.device_list_playback_device_type);
        this.recordTypeButton = (Button) this.findViewById(R.id.device_list_playback_record_type);
        this.playbackDateButton.setOnClickListener(this);
        this.deviceTypeButton.setOnClickListener(this);
        this.recordTypeButton.setOnClickListener(this);
        // Default playback window: the end is now with seconds zeroed, and the start is one unit
        // earlier. The date field passed to TimeUtils.addDateField differs between picture
        // playback and other sources, so each starts with its own span, which checkTimeRange must
        // accept.
        this.endTime = new Date();
        this.endTime.setSeconds(0);
        this.startTime = new Date();
        if("playpitcure".equals(this.source)) {
            this.startTime = TimeUtils.addDateField(this.endTime, 12, -1);
        } else {
            this.startTime = TimeUtils.addDateField(this.endTime, 11, -1);
        }

        this.startTime.setSeconds(0);
        // The date button shows both ends in MM-dd HH:mm form through the playback_time string.
        String startDateStr = TimeUtils.formatDate(this.startTime, "MM-dd HH:mm");
        String endDateStr = TimeUtils.formatDate(this.endTime, "MM-dd HH:mm");
        this.playbackDateButton.setText(this.getResources().getString(R.string.playback_time, new Object[]{startDateStr, endDateStr}));
        // Order matters: setDeviceTypeLabel may enable the record type button, and
        // updateContainers then disables it again for picture playback.
        this.setDeviceTypeLabel(this.sourceModule);
        this.setRecordTypeLabel(this.playbackType);
        // At this point modeList is still empty, so this only highlights the local tab. initData
        // later fills showList using the same mode.
        this.setMode(DeviceListActivity_pad.DeviceMode.LocalDevice);
        this.updateBottomButtons();
        this.updateContainers();
        // When the build has no cloud account, the cloud tab is hidden, and initData also skips
        // the cloud headers.
        if(!OEMMoudle.instance().isNeedCloudAccount()) {
            this.findViewById(R.id.device_list_cloud_container).setVisibility(8);
        } else {
            this.findViewById(R.id.device_list_cloud_container).setVisibility(0);
        }

    }

    /**
     * Maps -1 and 0 to 3 onto the record type button text. Any other value leaves the previous
     * text in place.
     */
    private void setRecordTypeLabel(int playbackType) {
        if(playbackType == -1) {
            this.recordTypeButton.setText(this.getResources().getString(R.string.pb_record_all));
        } else if(playbackType == 0) {
            this.recordTypeButton.setText(this.getResources().getString(R.string.pb_record_normal));
        } else if(playbackType == 1) {
            this.recordTypeButton.setText(this.getResources().getString(R.string.pb_record_alarm));
        } else if(playbackType == 2) {
            this.recordTypeButton.setText(this.getResources().getString(R.string.pb_record_motion));
        } else if(playbackType == 3) {
            this.recordTypeButton.setText(this.getResources().getString(R.string.pb_record_smart));
        }

    }

    /**
     * The door module disables the record type choice and hides the favorites tab. Any other
     * value, null included, falls through to cctv and also rewrites the field, so later code only
     * ever sees the two known values. For picture playback the device type button is locked
     * instead.
     */
    private void setDeviceTypeLabel(String sourceModule) {
        if(sourceModule != null && "sourcemoduledoor".equals(sourceModule)) {
            this.deviceTypeButton.setText(this.getResources().getString(R.string.mian_menu_door));
            this.recordTypeButton.setEnabled(false);
            this.recordTypeButton.setAlpha(0.5F);
            this.favoriteContainer.setVisibility(8);
        } else {
            this.sourceModule = "sourcemodulecctv";
            this.deviceTypeButton.setText(this.getResources().getString(R.string.mian_menu_camera));
            if(!"playpitcure".equals(this.source)) {
                this.recordTypeButton.setEnabled(true);
                this.recordTypeButton.setAlpha(1.0F);
            } else {
                this.deviceTypeButton.setEnabled(false);
                this.deviceTypeButton.setAlpha(0.5F);
            }

            this.favoriteContainer.setVisibility(0);
        }

    }

    /**
     * Playback and picture playback show the date, device type and record type bar in place of the
     * search box. All other sources keep search and hide that bar.
     */
    private void updateContainers() {
        if(!"playback".equals(this.source) && !"playpitcure".equals(this.source)) {
            this.playbackContainer.setVisibility(8);
            this.searchContainer.setVisibility(0);
        } else {
            this.playbackContainer.setVisibility(0);
            this.searchContainer.setVisibility(8);
            if("playpitcure".equals(this.source)) {
                this.recordTypeButton.setEnabled(false);
                this.recordTypeButton.setAlpha(0.5F);
            }
        }

    }

    /**
     * Picks the bottom buttons from source and type. Live multiopen shows the multi bar with add
     * and start preview. Live singleopen shows one OK button labelled add device. Playback and
     * picture playback in multiopen show OK labelled start play, and in singleopen show none. Door
     * shows OK and hides favorites. Other combinations keep the layout's defaults.
     */
    private void updateBottomButtons() {
        if(this.source != null && this.source.equals("live")) {
            if(this.type != null && this.type.equals("multiopen")) {
                this.multContainer.setVisibility(0);
                this.singleContainer.setVisibility(8);
            } else if(this.type != null && this.type.equals("singleopen")) {
                this.multContainer.setVisibility(8);
                this.singleContainer.setVisibility(0);
                this.okButton.setText(this.getResources().getString(R.string.dev_add_device));
            }
        } else if(this.source != null && (this.source.equals("playback") || this.source.equals("playpitcure"))) {
            if(this.type != null && this.type.equals("multiopen")) {
                this.multContainer.setVisibility(8);
                this.singleContainer.setVisibility(0);
                this.okButton.setText(this.getResources().getString(R.string.pb_start_play));
            } else if(this.type != null && this.type.equals("singleopen")) {
                this.multContainer.setVisibility(8);
                this.singleContainer.setVisibility(8);
            }
        } else if(this.source != null && this.source.equals("door")) {
            this.multContainer.setVisibility(8);
            this.singleContainer.setVisibility(0);
            this.favoriteContainer.setVisibility(8);
        }

    }

    @Override
    protected void initListeners() {
    }

    // Cloud device and channel ids are shifted by 1000000 to keep them apart from local ids.
    @Override
    protected void initData() {
        // Account username of kind 3. When it is empty no one is logged in to the cloud, and every
        // cloud section is skipped below.
        String strLoginusername = AccountConfig.getAccountProvider().getUsername(3);
        // All four lists start empty, so initData can run again after a device type change or
        // after leaving search without creating duplicates. Selection is rebuilt from
        // openChannels, so checks made on this screen do not survive a rebuild.
        this.showList.clear();
        this.allList.clear();
        this.parentList.clear();
        this.modeList.clear();
        // The door module tree has a cloud door device section and a local section, and no
        // favorites.
        if(this.sourceModule != null && "sourcemoduledoor".equals(this.sourceModule)) {
            if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            }

            if(!TextUtils.isEmpty(strLoginusername)) {
                List<DeviceEntity> deviceList = DeviceDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getDoorDeviceList();
                for(DeviceEntity deviceEntity : deviceList) {
                    if(deviceEntity.getDeviceType() != 6) {
                        // Parent value -5 marks a cloud device row, and the adapter gives it the
                        // account icon. Its id carries the cloud offset, so it cannot clash with a
                        // local device of the same raw id.
                        ListElement element = new ListElement(deviceEntity.getId() + 1000000, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 2);
                        this.modeList.add(element);
                        this.allList.add(element);
                        this.parentList.add(element);
                        List<ChannelEntity> channelList = ChannelDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                        ArrayList<ListElement> channels = new ArrayList<>();
                        for(ChannelEntity channel : channelList) {
                            // Each channel's parent is the offset device id. That value, with
                            // favorite flag 0, is what getChildren, findParentElement and the
                            // expand code match on.
                            ListElement ele1 = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, deviceEntity.getId() + 1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1, 2);
                            if(this.isChannelSelected(channel.getId() + 1000000)) {
                                ele1.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                            } else {
                                ele1.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                            }

                            channels.add(ele1);
                        }

                        this.allList.addAll(channels);
                        // The device's tri-state is computed only after its channels are in
                        // allList, because computeSelectState reads allList.
                        element.setSelectState(this.computeSelectState(deviceEntity.getId() + 1000000, 0));
                    }
                }
            }

            if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            } else {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            }

            for(Device device : DeviceManager.getInstance().getDevicesByType(1)) {
                ListElement group1 = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 3);
                this.modeList.add(group1);
                this.allList.add(group1);
                this.parentList.add(group1);
                List<ChannelInfo> channelInfos1 = ChannelDao2.getInstance().getChannelList(device.getId());
                // A local door device with no channel rows gets one default channel written to
                // ChannelDao2 and read back, so each such device offers at least one selectable
                // row. This writes to the store as a side effect of building the list.
                if(channelInfos1.size() <= 0) {
                    ChannelDao2.getInstance().addChannels(device.getId(), new String[]{"Channel 01"});
                    channelInfos1 = ChannelDao2.getInstance().getChannelList(device.getId());
                }

                ArrayList<ListElement> deps = new ArrayList<>();
                for(ChannelInfo info : channelInfos1) {
                    // Local channel ids of 1000000 or more are left out, keeping the local tree
                    // clear of the cloud id range.
                    if(info.getId() < 1000000) {
                        ListElement ele4 = new ListElement(info.getId(), info.getNum(), info.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 3);
                        if(this.isChannelSelected(info.getId())) {
                            ele4.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            ele4.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        int previewNum = info.getPreviewNum();
                        // Rows with a previewNum other than -1 are kept only for the live source,
                        // and are dropped otherwise. They go into allList ahead of the ordinary
                        // channels collected in deps. getChildren, computeSelectState and
                        // countSelectedChildren all leave them out, so they never affect a
                        // parent's tri-state.
                        if(previewNum != -1) {
                            if("live".equals(this.source)) {
                                ele4.setPreviewNum(previewNum);
                                this.allList.add(ele4);
                            }
                            continue;
                        }

                        deps.add(ele4);
                    }
                }

                this.allList.addAll(deps);
                group1.setSelectState(this.computeSelectState(device.getId(), 0));
            }
        } else {
            // The favorites tab is built for every source except door. Each group becomes a parent
            // row with favorite flag 1 and parent value -3.
            if(!"door".equals(this.source)) {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.fun_favorite), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
                List<GroupEntity> groups = GroupDbHelper.getInstance().getGroupList(this, AccountConfig.getAccountProvider().getUsername(3));
                for(GroupEntity group : groups) {
                    List<ChannelEntity> cloudChannels = this.loadFavoriteChannels(group);
                    List<ChannelInfo> localChannels = GroupDbHelper.getInstance().getGroupChannels(group);
                    // A group with neither local nor cloud channels gets no row at all.
                    if(localChannels.size() <= 0 && cloudChannels.size() <= 0) {
                        continue;
                    }

                    ListElement se1 = new ListElement(group.getId(), -1, group.getName(), false, true, -3, null, 0, false, 1, 1, group.getId(), 1);
                    this.modeList.add(se1);
                    this.allList.add(se1);
                    this.parentList.add(se1);
                    boolean hasChannel = false;
                    if(!TextUtils.isEmpty(strLoginusername)) {
                        for(ChannelEntity channel : cloudChannels) {
                            // The same channel may appear under its device with flag 0 and here
                            // with flag 1 under a group id. The flag keeps the two parent lookups
                            // apart, and syncSameIdSelect keeps the copies' checkboxes equal.
                            ListElement channelElement = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, group.getId(), group.getName(), 1, false, 1, 1, group.getId(), 1);
                            if(this.isChannelSelected(channelElement.getId())) {
                                channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                            } else {
                                channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                            }

                            this.allList.add(channelElement);
                            hasChannel = true;
                        }
                    }

                    for(ChannelInfo next : localChannels) {
                        // Local group channels follow the same rules as the device tree: ids under
                        // 1000000 only, and preview rows only for live.
                        if(next.getId() < 1000000) {
                            ListElement des1 = new ListElement(next.getId(), next.getNum(), next.getName(), true, false, group.getId(), group.getName(), 1, false, 1, 1, group.getId(), 1);
                            if(this.isChannelSelected(next.getId())) {
                                des1.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                            } else {
                                des1.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                            }

                            int previewNum = next.getPreviewNum();
                            if(previewNum != -1) {
                                if(!"live".equals(this.source)) {
                                    continue;
                                }

                                des1.setPreviewNum(previewNum);
                                this.allList.add(des1);
                            } else {
                                this.allList.add(des1);
                            }

                            hasChannel = true;
                        }
                    }

                    // Even when the group had stored channels, every one may have been filtered
                    // out above, for example cloud channels with no login. The group row is then
                    // removed again so that no empty parent shows.
                    if(!hasChannel) {
                        this.modeList.remove(se1);
                        this.allList.remove(se1);
                        this.parentList.remove(se1);
                    }

                    se1.setSelectState(this.computeSelectState(group.getId(), 1));
                }
            }

            if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            }

            // Cloud devices are also skipped when the caller set mDeviceListIsRequest to true.
            if(!TextUtils.isEmpty(strLoginusername) && !this.getIntent().getBooleanExtra("mDeviceListIsRequest", false)) {
                List<DeviceEntity> deviceList;
                // The door source asks DeviceDao for a filtered list instead of every cloud
                // device.
                if("door".equals(this.source)) {
                    deviceList = DeviceDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getAllDeviceListWithNeed(Integer.valueOf(5));
                } else {
                    deviceList = DeviceDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getDeviceList();
                }

                for(DeviceEntity cloudDevice : deviceList) {
                    ListElement element = new ListElement(cloudDevice.getId() + 1000000, -1, cloudDevice.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 2);
                    this.modeList.add(element);
                    this.allList.add(element);
                    this.parentList.add(element);
                    List<ChannelEntity> channelList = ChannelDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getChannelListBySN(cloudDevice.getSN());
                    ArrayList<ListElement> channelElements = new ArrayList<>();
                    for(ChannelEntity cloudChannel : channelList) {
                        ListElement channelElement = new ListElement(cloudChannel.getId() + 1000000, cloudChannel.getNum(), cloudChannel.getName(), true, false, cloudDevice.getId() + 1000000, cloudDevice.getDeviceName(), 1, false, 1, 0, -1, 2);
                        if(this.isChannelSelected(cloudChannel.getId() + 1000000)) {
                            channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        channelElements.add(channelElement);
                    }

                    this.allList.addAll(channelElements);
                    element.setSelectState(this.computeSelectState(cloudDevice.getId() + 1000000, 0));
                }
            }

            if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            } else {
                ListElement header = new ListElement(-4, -1, this.getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
                this.modeList.add(header);
                this.allList.add(header);
                this.parentList.add(header);
            }

            List<Device> deviceList2;
            // The local device type requested depends on source: the door source uses the same
            // type 1 as the door module branch, and all others use type 0.
            if("door".equals(this.source)) {
                deviceList2 = DeviceManager.getInstance().getDevicesByType(1);
            } else {
                deviceList2 = DeviceManager.getInstance().getDevicesByType(0);
            }

            for(Device ele3 : deviceList2) {
                ListElement deviceElement = new ListElement(ele3.getId(), -1, ele3.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 3);
                this.modeList.add(deviceElement);
                this.allList.add(deviceElement);
                this.parentList.add(deviceElement);
                List<ChannelInfo> ele2 = ChannelDao2.getInstance().getChannelList(ele3.getId());
                // Outside the door module, a default channel is created only for the door source.
                // Other local devices with no channels appear as parents with nothing to expand.
                if("door".equals(this.source) && ele2.size() <= 0) {
                    ChannelDao2.getInstance().addChannels(ele3.getId(), new String[]{"Channel 01"});
                    ele2 = ChannelDao2.getInstance().getChannelList(ele3.getId());
                }

                ArrayList<ListElement> channelsPjs = new ArrayList<>();
                for(ChannelInfo deviceChannelInfos : ele2) {
                    if(deviceChannelInfos.getId() < 1000000) {
                        ListElement element1 = new ListElement(deviceChannelInfos.getId(), deviceChannelInfos.getNum(), deviceChannelInfos.getName(), true, false, ele3.getId(), ele3.getDeviceName(), 1, false, 1, 0, -1, 3);
                        if(this.isChannelSelected(deviceChannelInfos.getId())) {
                            element1.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            element1.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        int previewNum = deviceChannelInfos.getPreviewNum();
                        if(previewNum != -1) {
                            if(!"door".equals(this.source) && "live".equals(this.source)) {
                                element1.setPreviewNum(previewNum);
                                this.allList.add(element1);
                            }
                            continue;
                        }

                        channelsPjs.add(element1);
                    }
                }

                this.allList.addAll(channelsPjs);
                deviceElement.setSelectState(this.computeSelectState(ele3.getId(), 0));
            }
        }

        // Debug dump of the built lists. serializeNulls keeps null fields visible in the JSON.
        Gson gson = (new GsonBuilder()).serializeNulls().disableHtmlEscaping().create();
        LogHelper.d("DeviceListActivity_pad", "AllList:" + gson.toJson(this.allList), null);
        LogHelper.d("DeviceListActivity_pad", "ParentList:" + gson.toJson(this.parentList), null);
        LogHelper.d("DeviceListActivity_pad", "ShowList:" + gson.toJson(this.showList), null);

        // Only modeList rows whose tag matches the current tab are shown, and children stay in
        // allList, so every tab starts fully collapsed.
        for(int index = 0; index < this.modeList.size(); ++index) {
            if(this.deviceMode == DeviceMode.LocalDevice) {
                if(this.modeList.get(index).getDeviceType() == 3) {
                    this.showList.add(this.modeList.get(index));
                }
            } else if(this.deviceMode == DeviceMode.Favorite) {
                if(this.modeList.get(index).getDeviceType() == 1) {
                    this.showList.add(this.modeList.get(index));
                }
            } else if(this.deviceMode == DeviceMode.CloudDevice && this.modeList.get(index).getDeviceType() == 2) {
                this.showList.add(this.modeList.get(index));
            }
        }

        // Refreshes the start button counts, so preselected openChannels ids show in the count
        // straight away.
        this.updateStartButtons();
    }

    /**
     * Search results bypass the tabs. Matching cloud and local devices go straight into showList,
     * and each section header is added only when that section has matches. An empty term clears
     * all lists, so nothing is listed until text is entered. modeList is not touched, which is why
     * leaving search calls initData.
     */
    private void filterDevices(String filterText) {
        // An empty term leaves all three lists empty. modeList keeps the tab data, and initData
        // restores from it when search ends.
        if("".equals(filterText)) {
            this.showList.clear();
            this.allList.clear();
            this.parentList.clear();
            this.parent.notifyDataSetChanged();
        } else {
            this.showList.clear();
            this.allList.clear();
            this.parentList.clear();
            if(!TextUtils.isEmpty(AccountConfig.getAccountProvider().getUsername(3))) {
                List<DeviceEntity> deviceList;
                if("door".equals(this.source)) {
                    deviceList = DeviceDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getDoorDeviceListLikeName(filterText);
                } else {
                    deviceList = DeviceDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getDeviceListLikeName(filterText);
                }

                // The cloud header is added only when at least one cloud device matched, so an
                // empty section never shows a title.
                if(deviceList != null && deviceList.size() > 0) {
                    ListElement header = new ListElement(-4, -1, this.getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
                    this.showList.add(header);
                    this.allList.add(header);
                    this.parentList.add(header);
                }

                for(DeviceEntity deviceEntity : deviceList) {
                    // Search rows go straight into showList as collapsed parents, whatever tab is
                    // selected. Favorites are never searched, and cloud matches always come before
                    // local ones.
                    ListElement element = new ListElement(deviceEntity.getId() + 1000000, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                    this.showList.add(element);
                    this.allList.add(element);
                    this.parentList.add(element);
                    List<ChannelEntity> channels = ChannelDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                    ArrayList<ListElement> channelElements = new ArrayList<>();
                    for(ChannelEntity channel : channels) {
                        ListElement channelElement = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, deviceEntity.getId() + 1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
                        if(this.isChannelSelected(channel.getId() + 1000000)) {
                            channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        channelElements.add(channelElement);
                    }

                    this.allList.addAll(channelElements);
                    element.setSelectState(this.computeSelectState(deviceEntity.getId() + 1000000, 0));
                }
            }

            List<Device> localDevices;
            if("door".equals(this.source)) {
                // The door source searches local devices of type 1, and all others type 0,
                // matching the types initData lists.
                localDevices = DeviceManager.getInstance().getDeviceListByName(filterText, 1);
            } else {
                localDevices = DeviceManager.getInstance().getDeviceListByName(filterText, 0);
            }

            if(localDevices != null && localDevices.size() > 0) {
                if(OEMMoudle.instance().isNeedCloudAccount()) {
                    ListElement header = new ListElement(-4, -1, this.getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
                    this.showList.add(header);
                    this.allList.add(header);
                    this.parentList.add(header);
                } else {
                    ListElement header = new ListElement(-4, -1, this.getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
                    this.showList.add(header);
                    this.allList.add(header);
                    this.parentList.add(header);
                }
            }

            for(Device device : localDevices) {
                ListElement element = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
                this.showList.add(element);
                this.allList.add(element);
                this.parentList.add(element);
                // Unlike initData, search never creates a default channel, so a matched door
                // device without channels has nothing to expand.
                List<ChannelInfo> channels = ChannelDao2.getInstance().getChannelList(device.getId());
                ArrayList<ListElement> channelElements = new ArrayList<>();
                for(ChannelInfo channelInfo : channels) {
                    if(channelInfo.getId() < 1000000) {
                        ListElement channelElement = new ListElement(channelInfo.getId(), channelInfo.getNum(), channelInfo.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                        if(this.isChannelSelected(channelInfo.getId())) {
                            channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        int previewNum = channelInfo.getPreviewNum();
                        if(previewNum != -1) {
                            if("live".equals(this.source)) {
                                channelElement.setPreviewNum(previewNum);
                                this.allList.add(channelElement);
                            }
                            continue;
                        }

                        channelElements.add(channelElement);
                    }
                }

                this.allList.addAll(channelElements);
                element.setSelectState(this.computeSelectState(device.getId(), 0));
            }
        }

    }

    /**
     * Redraws when returning to this screen. The lists themselves are not rebuilt here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.parent.notifyDataSetChanged();
    }

    /**
     * Collects the cloud channels of a favorite group. Keys of 1000000 or more are cloud ids: the
     * offset is removed before the lookup, so key 1000042 looks up channel 42. Channels no longer
     * in the cloud store are dropped, and keys below the offset are left to
     * GroupDbHelper.getGroupChannels.
     */
    private List<ChannelEntity> loadFavoriteChannels(GroupEntity group) {
        ArrayList channels = new ArrayList();
        Iterator iterator = group.getChannelMap().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            int channelId = ((Integer)entry.getKey()).intValue();
            if(channelId >= 1000000) {
                ChannelEntity channelEntity = ChannelDao.getInstance(this, AccountConfig.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if(channelEntity != null) {
                    channels.add(channelEntity);
                }
            }
        }

        return channels;
    }

    /**
     * Selects the left title icon: close or back. Any other mode string leaves the current icon.
     */
    protected void setTitleLeftMode(String mode) {
        if("add_device_title_left_mode_close".equals(mode)) {
            this.titleLeftImage.setBackgroundResource(R.drawable.common_title_close);
        } else if("add_device_title_left_mode_back".equals(mode)) {
            this.titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        }

    }

    /**
     * Switches tabs. It highlights the chosen title and its indicator, then rebuilds showList from
     * modeList. Each parent row's expanded flag is reset along the way, so the chevrons match the
     * collapsed list. Select states are untouched, so checks carry over between tabs.
     */
    private void setMode(DeviceListActivity_pad.DeviceMode deviceMode) {
        this.deviceMode = deviceMode;
        this.localTitle.setSelected(deviceMode == DeviceListActivity_pad.DeviceMode.LocalDevice);
        this.cloudTitle.setSelected(deviceMode == DeviceListActivity_pad.DeviceMode.CloudDevice);
        this.favoriteTitle.setSelected(deviceMode == DeviceListActivity_pad.DeviceMode.Favorite);
        this.localView.setVisibility(deviceMode == DeviceListActivity_pad.DeviceMode.LocalDevice?0:8);
        this.cloudView.setVisibility(deviceMode == DeviceListActivity_pad.DeviceMode.CloudDevice?0:8);
        this.favoriteView.setVisibility(deviceMode == DeviceListActivity_pad.DeviceMode.Favorite?0:8);
        if(deviceMode == DeviceListActivity_pad.DeviceMode.LocalDevice) {
            this.localTitle.requestFocus();
        } else if(deviceMode == DeviceListActivity_pad.DeviceMode.CloudDevice) {
            this.cloudTitle.requestFocus();
        } else if(deviceMode == DeviceListActivity_pad.DeviceMode.Favorite) {
            this.favoriteTitle.requestFocus();
        }

        this.showList.clear();

        for(int i = 0; i < this.modeList.size(); ++i) {
            ListElement element = this.modeList.get(i);
            element.setExpanded(false);
            if(this.deviceMode == DeviceListActivity_pad.DeviceMode.LocalDevice) {
                if(element.getDeviceType() == 3) {
                    this.showList.add(element);
                }
            } else if(this.deviceMode == DeviceListActivity_pad.DeviceMode.Favorite) {
                if(element.getDeviceType() == 1) {
                    this.showList.add(element);
                }
            } else if(this.deviceMode == DeviceListActivity_pad.DeviceMode.CloudDevice && element.getDeviceType() == 2) {
                this.showList.add(element);
            }
        }

        this.parent.notifyDataSetChanged();
    }

    /**
     * Entering search hides the tabs and empties showList until text is typed, and moves the list
     * to the top. The door source hides the multi bar, and other sources hide OK and show the
     * multi bar with start preview.
     */
    private void onSearchFocusChanged() {
        if(this.searchEdit.hasFocus()) {
            this.isSearching = true;
            this.deviceListContainer.setVisibility(8);
            this.searchImage.setVisibility(8);
            this.searchTip.setVisibility(8);
            this.cancelText.setVisibility(0);
            this.showList.clear();
            // The top margin is 0 while searching and 32dp after search ends.
            this.setMargins(this.listView, 0, CommonUtils.dp2px(this.getApplicationContext(), 0.0F), 0, 0);
            this.parent.notifyDataSetChanged();
            if(this.source != null && this.source.equals("door")) {
                this.multContainer.setVisibility(8);
            } else {
                this.okButton.setVisibility(8);
                this.multContainer.setVisibility(0);
            }
        } else {
            this.isSearching = false;
            this.searchEdit.setText("");
            this.searchEdit.clearFocus();
            this.hideSoftInput();
            // setText("") above fires onTextChanged, and filterDevices("") empties every list.
            // initData must therefore run after it to refill the tabs.
            this.initData();
            this.parent.notifyDataSetChanged();
            this.updateStartButtons();
            this.searchImage.setVisibility(0);
            this.searchTip.setVisibility(0);
            this.deviceListContainer.setVisibility(0);
            this.cancelText.setVisibility(8);
            // Restores the 32dp top margin taken away when search started, then lets
            // updateBottomButtons choose the bottom bar again by source and type.
            this.setMargins(this.listView, 0, CommonUtils.dp2px(this.getApplicationContext(), 32.0F), 0, 0);
            this.okButton.setVisibility(0);
            this.updateBottomButtons();
        }

    }

    /**
     * Routes taps on the title, tabs, playback bar and bottom buttons. Each tab title calls
     * setMode, and the add device button always opens the add screen for the cctv module.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            default:
                break;
            case R.id.device_list_add_device:
                Intent intent = new Intent(this, AddDeviceActivity_pad.class);
                intent.putExtra("module", "cctv");
                this.startActivity(intent);
                break;
            case R.id.device_list_cloud_title:
                this.setMode(DeviceListActivity_pad.DeviceMode.CloudDevice);
                break;
            case R.id.device_list_favorite_title:
                this.setMode(DeviceListActivity_pad.DeviceMode.Favorite);
                break;
            case R.id.device_list_local_title:
                this.setMode(DeviceListActivity_pad.DeviceMode.LocalDevice);
                break;
            case R.id.device_list_ok:
                // The same button starts multi-channel playback for playback and picture playback. For
                // live and door it opens the add-device screen with module cctv or door.
                if(this.source != null && ("playback".equals(this.source) || "playpitcure".equals(this.source))) {
                    // The range is checked first and then the count. Playback accepts at most four
                    // channels, so with five ids selected a toast appears and the screen stays
                    // open.
                    if(this.checkTimeRange(this.source, this.startTime, this.endTime)) {
                        ArrayList<Integer> ids = this.getSelectedIds();
                        if(ids.size() > 4) {
                            this.showToast(R.string.playback_channel_maxnum, 0);
                            return;
                        }

                        Intent resultIntent = new Intent();
                        resultIntent.putIntegerArrayListExtra("gIds", ids);
                        resultIntent.putExtra("playbackType", this.playbackType);
                        resultIntent.putExtra("startTime", this.startTime);
                        resultIntent.putExtra("endTime", this.endTime);
                        resultIntent.putExtra("sourceModule", this.sourceModule);
                        // Result code 1 carries the id list and playback settings. Single-row
                        // picks in ItemClickListener return -1 instead. releaseResources runs just
                        // before finish because it nulls the lists.
                        this.setResult(1, resultIntent);
                        this.releaseResources();
                        this.finish();
                    }
                } else if(this.source != null && "live".equals(this.source)) {
                    Intent intent2 = new Intent(this, AddDeviceActivity_pad.class);
                    intent2.putExtra("module", "cctv");
                    this.startActivity(intent2);
                } else if(this.source != null && "door".equals(this.source)) {
                    Intent intent1 = new Intent(this, AddDeviceActivity_pad.class);
                    intent1.putExtra("module", "door");
                    this.startActivity(intent1);
                }
                break;
            case R.id.device_list_playback_date:
                // Each dialog is created once and reused. Its arguments are reset before every
                // show, so it opens on the current values, and it reports back through a
                // CloseSelectEvent handled in onMessageEvent.
                if(this.playbackDateDialog == null) {
                    this.playbackDateDialog = new PlaybackDateDialogFragment();
                }

                Bundle b = new Bundle();
                b.putSerializable("start_time", this.startTime);
                b.putSerializable("end_time", this.endTime);
                b.putString("source", this.source);
                this.playbackDateDialog.setArguments(b);
                this.playbackDateDialog.show(this.getSupportFragmentManager(), "");
                break;
            case R.id.device_list_playback_device_type:
                if(this.deviceTypeDialog == null) {
                    this.deviceTypeDialog = new DeviceTypeDialogFragment();
                }

                Bundle extras1 = new Bundle();
                extras1.putString("sourceModule", this.sourceModule);
                extras1.putString("source", this.source);
                this.deviceTypeDialog.setArguments(extras1);
                this.deviceTypeDialog.show(this.getSupportFragmentManager(), "");
                break;
            case R.id.device_list_playback_record_type:
                if(this.recordTypeDialog == null) {
                    this.recordTypeDialog = new RecordTypeDialogFragment();
                }

                Bundle extras = new Bundle();
                extras.putInt("playbackType", this.playbackType);
                this.recordTypeDialog.setArguments(extras);
                this.recordTypeDialog.show(this.getSupportFragmentManager(), "");
                break;
            case R.id.device_list_start_preview:
                // With no ids selected, the tap does nothing more. updateStartButtons normally
                // keeps the button disabled in that case.
                if(!this.previewClicked) {
                    this.previewClicked = true;
                    ArrayList<Integer> selectedIds = this.getSelectedIds();
                    if(selectedIds.size() == 0) {
                        this.previewClicked = true;
                    } else {
                        Intent it = new Intent();
                        it.putIntegerArrayListExtra("gIds", selectedIds);
                        // Live multi-open returns only the id list, under the same key and result
                        // code 1 as playback.
                        this.setResult(1, it);
                        this.releaseResources();
                        this.finish();
                    }
                }
                break;
            case R.id.title_left_image:
                this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back (key 4) while searching leaves search instead of closing the screen. It follows the
        // same order as losing focus: clearing the text empties the lists, then initData
        // refills them.
        if(keyCode == 4 && this.isSearching) {
            this.searchEdit.setText("");
            this.searchEdit.clearFocus();
            this.hideSoftInput();
            this.initData();
            this.parent.notifyDataSetChanged();
            this.updateStartButtons();
            consumed = true;
        } else {
            // Every other key, and back when not searching, goes to the default handling.
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    /**
     * Empties showList, allList and parentList and sets them to null. modeList is only cleared.
     * The adapter's getCount treats a null showList as zero rows, but the selection helpers would
     * fail on a null allList, so this runs only right before finish.
     */
    private void releaseResources() {
        if(this.showList != null) {
            this.showList.clear();
            this.showList = null;
            if(this.parent != null) {
                this.parent.notifyDataSetChanged();
            }
        }

        if(this.allList != null) {
            this.allList.clear();
            this.allList = null;
        }

        if(this.parentList != null) {
            this.parentList.clear();
            this.parentList = null;
        }

        if(this.modeList != null) {
            this.modeList.clear();
        }

        this.listItem = null;
        System.gc();
    }

    /**
     * Only works for views whose layout params support margins. For any other view the call
     * silently does nothing.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }

    }

    /**
     * Checkbox handling for one row. Checking a top-level row selects all of its countable
     * children at once, so the limit test adds those not selected yet. Example: with 250 ids
     * selected and a device of 8 unselected children, 258 > 256 and the toast is shown instead. For a channel row, the
     * same-id copies and the parents' tri-state are brought in line afterwards.
     */
    private void toggleElementSelect(ListElement ele) {
        // A top-level row toggles all its children at once. If it is ALL_SELECTED, everything is
        // cleared. Otherwise, HALF included, everything is selected, provided the new total stays
        // within 256.
        if(!ele.isMhasParent()) {
            if(this.isAllSelected(ele)) {
                ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                this.updateChildrenSelect(ele);
            } else if(this.countSelectedChildren(ele) + this.getSelectedIds().size() <= 256) {
                ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                this.updateChildrenSelect(ele);
            } else {
                this.showToast(R.string.preview_atmost_open_max_camera, 0);
            }
        } else {
            if(this.isAllSelected(ele)) {
                ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                // Picking a preview row first clears every channel of its local device, looked up
                // by the row's parent id, so the preview row and that device's channels are not
                // checked together.
                if(ele.previewNum != -1) {
                    this.clearDeviceChannels(ele.getParent());
                }

                // A single channel adds at most one new id. At 256 ids already selected, the toast
                // is shown and the row stays unchecked.
                if(this.getSelectedIds().size() + 1 <= 256) {
                    ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    this.showToast(R.string.preview_atmost_open_max_camera, 0);
                }
            }

            // Both helpers run even when the toast blocked the change. Parents are then recomputed
            // from the unchanged children, so nothing shifts.
            this.updateParentSelect(ele);
            this.syncSameIdSelect(ele);
        }

        this.updateStartButtons();
        this.parent.notifyDataSetChanged();
    }

    /**
     * Keeps the bottom counter equal to getSelectedIds. Playback updates the OK button ("start
     * play(3)" with three ids), and every other source updates start preview. Each is dimmed and
     * disabled at zero.
     */
    private void updateStartButtons() {
        int selectedCount = this.getSelectedIds().size();
        if("playback".equals(this.source)) {
            String selectText = this.getString(R.string.pb_start_play) + "(" + selectedCount + ")";
            this.okButton.setText(selectText);
            if(selectedCount == 0) {
                this.okButton.setEnabled(false);
                this.okButton.setAlpha(0.5F);
            } else {
                this.okButton.setEnabled(true);
                this.okButton.setAlpha(1.0F);
            }
        } else {
            String selectText = this.getString(R.string.dev_start_preview) + "(" + selectedCount + ")";
            this.startPreviewButton.setText(selectText);
            if(selectedCount == 0) {
                this.startPreviewButton.setEnabled(false);
                this.startPreviewButton.setAlpha(0.5F);
            } else {
                this.startPreviewButton.setEnabled(true);
                this.startPreviewButton.setAlpha(1.0F);
            }
        }

    }

    /**
     * Gives every child of ele (same parent id and favorite flag) the state childSelectState
     * derives from ele. When ele is being selected, preview rows are skipped, so a select-all
     * never picks them; deselecting clears them too. Same-id copies are synced only after the
     * scan, because syncSameIdSelect walks allList itself.
     */
    private void updateChildrenSelect(ListElement ele) {
        ArrayList selectedChildren = new ArrayList();
        Iterator iterator = this.allList.iterator();

        while(true) {
            int favoriteType;
            int parentId;
            ListElement child;
            do {
                do {
                    do {
                        if(!iterator.hasNext()) {
                            iterator = selectedChildren.iterator();

                            while(iterator.hasNext()) {
                                ListElement selectedChild = (ListElement)iterator.next();
                                this.syncSameIdSelect(selectedChild);
                            }

                            return;
                        }

                        child = (ListElement)iterator.next();
                        favoriteType = ele.getIsFavorite();
                        parentId = ele.getId();
                    } while(parentId != child.getParent());
                } while(child.getIsFavorite() != favoriteType);
            } while(child.previewNum != -1 && this.isAllSelected(ele));

            child.setSelectState(this.childSelectState(ele));
            selectedChildren.add(child);
        }
    }

    /**
     * One channel id can appear under its device, in several favorite groups, and among search
     * rows. Each other leaf copy gets e's state, and its own parent is recomputed. So checking
     * channel 7 inside a group also checks it under its device and updates that device's
     * tri-state. Rows with children are skipped even if their id equals e's.
     */
    private void syncSameIdSelect(ListElement e) {
        Iterator iterator = this.allList.iterator();

        while(iterator.hasNext()) {
            ListElement element = (ListElement)iterator.next();
            if(e != element && e.getId() == element.getId() && !element.isMhasChild()) {
                element.setSelectState(e.getSelectState());
                this.updateParentSelect(element);
            }
        }

    }

    /**
     * The parent row is looked up by id and favorite flag, and its state is recomputed from all
     * its children. Top-level rows have no match in parentList and are left alone.
     */
    private void updateParentSelect(ListElement ele) {
        int parentId = ele.getParent();
        ListElement parent = this.findParentElement(ele);
        if(parent != null) {
            ListElement.SELECT_STATE parentState = this.computeSelectState(parentId, ele.getIsFavorite());
            parent.setSelectState(parentState);
        }

    }

    /**
     * Counts the children of p with previewNum -1 that are not selected yet. It is used as the
     * number of ids a select-all on p would add.
     */
    private int countSelectedChildren(ListElement p) {
        // Same filters as getChildren, but counting only rows that are not yet ALL_SELECTED.
        int count = 0;
        Iterator iterator = this.allList.iterator();

        while(true) {
            ListElement e;
            do {
                do {
                    if(!iterator.hasNext()) {
                        return count;
                    }

                    e = (ListElement)iterator.next();
                } while(p.getId() != e.getParent());
            } while(p.getIsFavorite() != e.getIsFavorite());

            if(e.previewNum == -1 && !this.isAllSelected(e)) {
                ++count;
            }
        }
    }

    /**
     * Returns the children of a parent, matched by both parent id and favorite flag, since a group
     * and a device can share an id. Preview rows are excluded.
     */
    private ArrayList<ListElement> getChildren(int parentId, int elementType) {
        ArrayList children = new ArrayList();
        Iterator iterator = this.allList.iterator();

        while(true) {
            ListElement element;
            do {
                do {
                    if(!iterator.hasNext()) {
                        return children;
                    }

                    element = (ListElement)iterator.next();
                } while(parentId != element.getParent());
            } while(elementType != element.getIsFavorite());

            if(element.previewNum == -1) {
                children.add(element);
            }
        }
    }

    /**
     * Linear scan of openChannels for an exact id match. Cloud rows must therefore be looked up
     * with their offset ids.
     */
    private boolean isChannelSelected(int channelId) {
        boolean selected = false;
        Iterator iterator = this.openChannels.iterator();

        while(iterator.hasNext()) {
            int ch = ((Integer)iterator.next()).intValue();
            if(ch == channelId) {
                selected = true;
                break;
            }
        }

        return selected;
    }

    /**
     * NO when none of the counted children is checked, HALF when some are, ALL when all are. With
     * four channels and two checked the result is HALF, and with all four it is ALL. A parent with
     * no counted children gets NO.
     */
    private ListElement.SELECT_STATE computeSelectState(int parentId, int elementType) {
        ArrayList children = this.getChildren(parentId, elementType);
        int selectedCount = 0;
        Iterator iterator = children.iterator();

        while(true) {
            ListElement child;
            do {
                do {
                    do {
                        if(!iterator.hasNext()) {
                            if(selectedCount == 0) {
                                return ListElement.SELECT_STATE.NO_SELECTED;
                            } else if(selectedCount > 0 && selectedCount < children.size()) {
                                return ListElement.SELECT_STATE.HALF_SELECTED;
                            } else {
                                return ListElement.SELECT_STATE.ALL_SELECTED;
                            }
                        }

                        child = (ListElement)iterator.next();
                    } while(child.getParent() != parentId);
                } while(child.getIsFavorite() != elementType);
            } while(child.isMhasChild());

            if(child.previewNum == -1 && this.isAllSelected(child)) {
                ++selectedCount;
            }
        }
    }

    /**
     * Returns the first parentList row whose id equals ele's parent and whose favorite flag
     * matches, or null when none does.
     */
    private ListElement findParentElement(ListElement ele) {
        Iterator iterator = this.parentList.iterator();

        ListElement parent;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            parent = (ListElement)iterator.next();
        } while(parent.getId() != ele.getParent() || parent.getIsFavorite() != ele.getIsFavorite());

        return parent;
    }

    /**
     * Maps a parent's state onto its children: ALL gives ALL, and HALF or NO gives NO.
     */
    private ListElement.SELECT_STATE childSelectState(ListElement p) {
        return p.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED?ListElement.SELECT_STATE.ALL_SELECTED:ListElement.SELECT_STATE.NO_SELECTED;
    }

    private boolean isAllSelected(ListElement element) {
        return element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Clears every leaf row in allList whose id matches any channel of the given local device,
     * syncing each copy as it goes. An unknown device id changes nothing.
     */
    private void clearDeviceChannels(int deviceId) {
        Device device = DeviceManager.getInstance().getDeviceById(deviceId);
        if(device != null) {
            List channels = ChannelDao2.getInstance().getChannelList(device.getId());
            Iterator iterator = this.allList.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ListElement element = (ListElement)iterator.next();
                    Iterator channelIterator = channels.iterator();

                    while(channelIterator.hasNext()) {
                        ChannelInfo channel = (ChannelInfo)channelIterator.next();
                        if(channel.getId() == element.getId() && !element.isMhasChild()) {
                            element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                            this.syncSameIdSelect(element);
                        }
                    }
                }

                return;
            }
        }

    }

    /**
     * Collects the ids returned to the caller. Only leaf rows in ALL_SELECTED state count, also
     * those inside favorite groups, and each id is added once. A channel listed under its device
     * and in two favorite groups therefore counts as one. This count is the one shown on the start
     * buttons and checked against the 256 and 4 limits.
     */
    private ArrayList<Integer> getSelectedIds() {
        // Leaf rows only; parents and headers are skipped. The contains test keeps ids unique, so
        // the result keeps the order in which each id first appears in allList.
        ArrayList selected = new ArrayList();
        Iterator iterator = this.allList.iterator();

        while(true) {
            ListElement element;
            do {
                    do {
                        do {
                            if(!iterator.hasNext()) {
                                return selected;
                            }

                            element = (ListElement)iterator.next();
                        } while(element.isMhasChild());
                    } while(!this.isAllSelected(element));
            } while(selected.contains(Integer.valueOf(element.getId())));

            selected.add(Integer.valueOf(element.getId()));
        }
    }

    /**
     * Returns false and shows a toast when the range is unusable. The start must be strictly
     * before the end. Picture playback allows at most 600 seconds (10 minutes), and other sources
     * at most 259200 seconds (72 hours). A 20-minute picture range is 1200 seconds and is
     * rejected.
     */
    public boolean checkTimeRange(String source, Date startTime, Date endTime) {
        boolean isOk = true;
        boolean isPicture = "playpitcure".equals(source);
        int errCode = 0;
        if(startTime.compareTo(endTime) >= 0) {
            errCode = R.string.playback_time_invalid;
        } else if(isPicture) {
            if((endTime.getTime() - startTime.getTime()) / 1000L > 600L) {
                errCode = R.string.pb_picture_time_invalid;
            }
        } else if(!isPicture && ((endTime.getTime() - startTime.getTime()) / 1000L > 259200L)) {
            errCode = R.string.playback_time_too_long;
        }

        if(errCode != 0) {
            this.showToast(errCode, 0);
            isOk = false;
        }

        return isOk;
    }

    /**
     * Bound to a row's checkbox, so tapping the box toggles selection without expanding the row.
     * The box is only visible in multiopen.
     */
    class ElementClickListener implements View.OnClickListener {
        private ListElement element;

        public ElementClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View view) {
            DeviceListActivity_pad.this.toggleElementSelect(this.element);
        }
    }

    /**
     * Draws showList rows in three styles: section header (id -4), top-level row, or channel row.
     * A recycled view keeps whatever the previous row set, so getView resets visibility, padding,
     * text size, background and margins before it styles each row.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int nextIcon;
        private int downIcon;
        private int channelIcon;
        private int checkedIcon;
        private int halfCheckedIcon;
        private int uncheckedIcon;

        public DeviceListAdapter(Context context) {
            this.nextIcon = R.drawable.hd_common_body_next_n;
            this.downIcon = R.drawable.hd_common_body_down_n;
            this.channelIcon = R.drawable.hd_common_list_channel_n;
            this.checkedIcon = R.drawable.common_body_check_h;
            this.halfCheckedIcon = R.drawable.cameralist_body_checkhalf_n;
            this.uncheckedIcon = R.drawable.common_body_check_n;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Once releaseResources has run, showList is null and the list reports zero rows.
            return DeviceListActivity_pad.this.showList == null?0:DeviceListActivity_pad.this.showList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceListActivity_pad.DeviceListItemHolder holder;
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.device_item_pad, (ViewGroup)null);
                holder = DeviceListActivity_pad.this.new DeviceListItemHolder();
                holder.marginView = (ImageView)convertView.findViewById(R.id.device_magin);
                holder.iconView = (ImageView)convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView)convertView.findViewById(R.id.device_item_desc);
                holder.arrowView = (ImageView)convertView.findViewById(R.id.device_arrow);
                holder.descExText = (TextView)convertView.findViewById(R.id.device_item_desc_ex);
                holder.lineView = convertView.findViewById(R.id.line);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (DeviceListActivity_pad.DeviceListItemHolder)convertView.getTag();
            }

            ListElement element = (ListElement)DeviceListActivity_pad.this.showList.get(position);
            holder.lineView.setVisibility(0);
            holder.descText.setText(element.getName());
            // A new listener is made on each bind, so a recycled checkbox always acts on the row
            // now shown. The activity field holds only the latest one.
            DeviceListActivity_pad.this.elementClickListener = new DeviceListActivity_pad.ElementClickListener(element);
            holder.arrowView.setOnClickListener(DeviceListActivity_pad.this.elementClickListener);
            holder.marginView.setVisibility(8);
            holder.iconView.setVisibility(0);
            Log.d("DeviceListActivity_pad", "getPaddingTop:" + holder.iconView.getPaddingTop() + "--getPaddingBottom:" + holder.iconView.getPaddingBottom());
            holder.iconView.setPadding(0, holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
            holder.arrowView.setVisibility(0);
            holder.descText.setTextColor(DeviceListActivity_pad.this.getResources().getColorStateList(R.color.color_common_main_text));
            holder.descExText.setVisibility(8);
            DeviceListActivity_pad.this.getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int paddingLeft = DeviceListActivity_pad.this.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Header style: no icon, chevron, checkbox or divider, white 14sp text on the title
            // color, 15dp side margins. ItemClickListener ignores taps on these rows.
            if(element.getId() == -4) {
                Log.d("DeviceListActivity_pad", "00000 position:" + position + element.getName());
                holder.iconView.setVisibility(8);
                holder.marginView.setVisibility(8);
                holder.descText.setText(element.getName());
                holder.descText.setTextColor(-1);
                holder.descText.setTextSize(14.0F);
                holder.descText.setPadding(paddingLeft / 2, 0, 0, 0);
                holder.arrowView.setVisibility(8);
                convertView.setPadding(0, 0, 0, 0);
                holder.lineView.setVisibility(8);
                holder.rootView.setBackgroundColor(DeviceListActivity_pad.this.getResources().getColor(R.color.hd_color_device_list_title));
                DeviceListActivity_pad.this.setMargins(holder.rootView, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 15.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 15.0F), 0);
                DeviceListActivity_pad.this.setMargins(holder.descText, 0, 0, 0, 0);
            } else {
                DeviceListActivity_pad.this.setMargins(holder.rootView, 0, 0, 0, 0);
                Log.d("DeviceListActivity_pad", "00011 position:" + position + element.getName());
                holder.descText.setPadding(0, 0, 0, 0);
                holder.descText.setTextSize(18.0F);
                holder.rootView.setBackgroundResource(R.color.transparent);
                // Parent rows show a down chevron when expanded and a right chevron when
                // collapsed, kept in step with the expanded flag set by the click handler and
                // setMode.
                if(!element.isMhasParent()) {
                    Log.d("DeviceListActivity_pad", "11111 position:" + position + element.getName());
                    if(DeviceListActivity_pad.this.type != null && DeviceListActivity_pad.this.type.equals("multiopen")) {
                        holder.arrowView.setVisibility(0);
                    } else {
                        holder.arrowView.setVisibility(8);
                    }

                    holder.marginView.setVisibility(0);
                    if(element.isExpanded()) {
                        holder.marginView.setBackgroundResource(this.downIcon);
                    } else {
                        holder.marginView.setBackgroundResource(this.nextIcon);
                    }

                    // Parent -5 marks the cloud device rows built in initData, which get the
                    // account icon. Local device rows and group rows show no icon.
                    if(element.getParent() == -5) {
                        holder.iconView.setVisibility(0);
                        holder.iconView.setBackgroundResource(R.drawable.common_body_list_account_n);
                        DeviceListActivity_pad.this.setMargins(holder.iconView, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 12.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 10.0F), 0);
                    } else {
                        holder.iconView.setVisibility(8);
                    }

                    DeviceListActivity_pad.this.setMargins(holder.lineView, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 15.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 15.0F), 0);
                    DeviceListActivity_pad.this.setMargins(holder.descText, 0, 0, 0, 0);
                    DeviceListActivity_pad.this.setMargins(holder.marginView, 0, 0, 0, 0);
                    DeviceListActivity_pad.this.setMargins(holder.arrowView, 0, 0, 0, 0);
                } else {
                    // Channel rows are indented by 62dp and show the channel icon. Their checkbox
                    // is shown only in multiopen.
                    Log.d("DeviceListActivity_pad", "22222 position:" + position + element.getName());
                    if(DeviceListActivity_pad.this.type != null && DeviceListActivity_pad.this.type.equals("multiopen")) {
                        holder.arrowView.setVisibility(0);
                    } else {
                        holder.arrowView.setVisibility(8);
                    }

                    holder.marginView.setVisibility(8);
                    holder.iconView.setBackgroundResource(this.channelIcon);
                    DeviceListActivity_pad.this.setMargins(holder.lineView, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 62.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 15.0F), 0);
                    DeviceListActivity_pad.this.setMargins(holder.iconView, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 62.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 10.0F), 0);
                    // Favorite channel rows add the owning device's name as a second line. Cloud
                    // ids are resolved through the offset in ChannelDao, then through DeviceDao by
                    // serial number, and get the account icon. Others query
                    // DeviceManager.getDeviceById with the row id and show a name only when that
                    // finds a device.
                    if(element.getIsFavorite() == 1) {
                        if(element.getId() >= 1000000) {
                            ChannelEntity channelEntity = ChannelDao.getInstance(DeviceListActivity_pad.this, AccountConfig.getAccountProvider().getUsername(3)).getChannelEntityById(element.getId() - 1000000);
                            if(channelEntity != null) {
                                DeviceEntity deviceEntity = DeviceDao.getInstance(DeviceListActivity_pad.this, AccountConfig.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                                if(deviceEntity != null) {
                                    holder.descExText.setVisibility(0);
                                    holder.descExText.setText(deviceEntity.getDeviceName());
                                }
                            }

                            Log.d("DeviceListActivity_pad", "33333 position:" + position + element.getName());
                            holder.iconView.setVisibility(0);
                            holder.iconView.setBackgroundResource(R.drawable.common_body_list_account_n);
                        } else {
                            Device device = DeviceManager.getInstance().getDeviceById(element.getId());
                            if(device != null) {
                                holder.descExText.setVisibility(0);
                                holder.descExText.setText(device.getDeviceName());
                                DeviceListActivity_pad.this.setMargins(holder.descExText, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 62.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 10.0F), 0);
                                DeviceListActivity_pad.this.setMargins(holder.descText, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 62.0F), 0, CommonUtils.dp2px(DeviceListActivity_pad.this.getApplicationContext(), 10.0F), 0);
                            }

                            holder.iconView.setVisibility(8);
                        }
                    }
                }

                // The checkbox icon mirrors the tri-state, and any unexpected state is drawn as
                // unchecked.
                switch(element.getSelectState()) {
                    case ALL_SELECTED:
                        holder.arrowView.setBackgroundResource(this.checkedIcon);
                        break;
                    case HALF_SELECTED:
                        holder.arrowView.setBackgroundResource(this.halfCheckedIcon);
                        break;
                    case NO_SELECTED:
                        holder.arrowView.setBackgroundResource(this.uncheckedIcon);
                        break;
                    default:
                        holder.arrowView.setBackgroundResource(this.uncheckedIcon);
                }
            }

            return convertView;
        }
    }

    /**
     * View lookups for one row, stored in the row view's tag so a recycled view skips
     * findViewById.
     */
    class DeviceListItemHolder {
        ImageView marginView;
        ImageView iconView;
        TextView descText;
        ImageView arrowView;
        TextView descExText;
        View rootView;
        View lineView;
    }

    /**
     * The three tabs. setMode and initData match them to getDeviceType values 3, 2 and 1.
     */
    private enum DeviceMode {
        LocalDevice,
        CloudDevice,
        Favorite
    }

    /**
     * Handles taps on rows. Headers and fast repeat taps are ignored. A leaf row is either toggled
     * (multiopen) or returned to the caller. A parent row is expanded or collapsed, and at most
     * one top-level row stays open.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!CommonUtils.isFastClick()) {
                DeviceListActivity_pad.this.listItem = (ListElement)DeviceListActivity_pad.this.showList.get(position);
                if(DeviceListActivity_pad.this.listItem.getId() != -4) {
                    // the top-level element that is currently expanded, if any
                    Iterator parentIterator = DeviceListActivity_pad.this.parentList.iterator();

                    ListElement expandedParent;
                    while(true) {
                        if(parentIterator.hasNext()) {
                            expandedParent = (ListElement)parentIterator.next();
                            if(!expandedParent.isExpanded()) {
                                continue;
                            }
                            break;
                        }

                        expandedParent = null;
                        break;
                    }

                    // Leaf rows: in multiopen the tap only toggles the checkbox. In single-open
                    // mode the row is refused with a dialog when its id is already open on the
                    // calling screen, and the emap type gets a "bound" message instead.
                    if(!DeviceListActivity_pad.this.listItem.isMhasChild()) {
                        if(DeviceListActivity_pad.this.type != null && DeviceListActivity_pad.this.type.equals("multiopen")) {
                            DeviceListActivity_pad.this.toggleElementSelect(DeviceListActivity_pad.this.listItem);
                            return;
                        }

                        Iterator openIterator = DeviceListActivity_pad.this.openChannels.iterator();

                        while(openIterator.hasNext()) {
                            boolean alreadyOpen = ((Integer)openIterator.next()).intValue() == DeviceListActivity_pad.this.listItem.getId();
                            if(alreadyOpen) {
                                int messageId = DeviceListActivity_pad.this.type != null && DeviceListActivity_pad.this.type.equals("emap")?R.string.emap_chn_already_bind:R.string.preview_chn_already_open;
                                (new CommonAlertDialog.Builder(DeviceListActivity_pad.this)).setMessage(messageId).setCancelable(false).setPositiveButton(R.string.common_confirm, null).show();
                                return;
                            }
                        }

                        // For a preview row, if any channel that ChannelDao2 lists as related is
                        // already open, the tap is ignored without a message.
                        if(DeviceListActivity_pad.this.listItem.previewNum != -1) {
                            int channelId = DeviceListActivity_pad.this.listItem.getId();
                            List relatedChannels = ChannelDao2.getInstance().getRelatedChannels(channelId);
                            Iterator relatedIterator = relatedChannels.iterator();

                            while(relatedIterator.hasNext()) {
                                ChannelInfo related = (ChannelInfo)relatedIterator.next();
                                boolean relatedOpen = DeviceListActivity_pad.this.openChannels.contains(Integer.valueOf(related.getId()));
                                if(relatedOpen) {
                                    return;
                                }
                            }
                        }

                        // Live, emap and door return channel id, number, name and device name.
                        // Playback and picture playback return the channel id, the picture flag,
                        // the record type and the time range. All use result code -1, and any
                        // other source does nothing.
                        if(!"live".equals(DeviceListActivity_pad.this.source) && !"emap".equals(DeviceListActivity_pad.this.source)) {
                            if(!"playback".equals(DeviceListActivity_pad.this.source) && !"playpitcure".equals(DeviceListActivity_pad.this.source)) {
                                if("door".equals(DeviceListActivity_pad.this.source)) {
                                    DeviceListActivity_pad.this.hideSoftInput();
                                    Intent next = new Intent();
                                    next.putExtra("channelId", DeviceListActivity_pad.this.listItem.getId());
                                    next.putExtra("channelNum", DeviceListActivity_pad.this.listItem.getNum());
                                    next.putExtra("channelName", DeviceListActivity_pad.this.listItem.getName());
                                    next.putExtra("deviceName", DeviceListActivity_pad.this.listItem.getParentName());
                                    DeviceListActivity_pad.this.setResult(-1, next);
                                    DeviceListActivity_pad.this.releaseResources();
                                    DeviceListActivity_pad.this.finish();
                                }
                            } else {
                                boolean isPicture = "playpitcure".equals(DeviceListActivity_pad.this.source);
                                Intent startIndex = new Intent();
                                startIndex.putExtra("picture", isPicture);
                                startIndex.putExtra("channelId", DeviceListActivity_pad.this.listItem.getId());
                                startIndex.putExtra("playbackType", DeviceListActivity_pad.this.playbackType);
                                startIndex.putExtra("startTime", DeviceListActivity_pad.this.startTime);
                                startIndex.putExtra("endTime", DeviceListActivity_pad.this.endTime);
                                DeviceListActivity_pad.this.setResult(-1, startIndex);
                                DeviceListActivity_pad.this.releaseResources();
                                DeviceListActivity_pad.this.finish();
                            }
                        } else {
                            DeviceListActivity_pad.this.hideSoftInput();
                            Intent next1 = new Intent();
                            next1.putExtra("channelId", DeviceListActivity_pad.this.listItem.getId());
                            next1.putExtra("channelNum", DeviceListActivity_pad.this.listItem.getNum());
                            next1.putExtra("channelName", DeviceListActivity_pad.this.listItem.getName());
                            next1.putExtra("deviceName", DeviceListActivity_pad.this.listItem.getParentName());
                            DeviceListActivity_pad.this.setResult(-1, next1);
                            DeviceListActivity_pad.this.releaseResources();
                            DeviceListActivity_pad.this.finish();
                        }
                        return;
                    }

                    if(DeviceListActivity_pad.this.listItem.isExpanded()) {
                        DeviceListActivity_pad.this.listItem.setExpanded(false);
                        ArrayList<ListElement> collapsedItems = new ArrayList<>();

                        // Collapse removes the rows that follow the parent while their level is
                        // deeper than its own. The first row at the same or a shallower level ends
                        // the run, so a device with three channels below it loses exactly those
                        // three rows.
                        for(int index = position + 1; index < DeviceListActivity_pad.this.showList.size() && DeviceListActivity_pad.this.listItem.getLevel() < ((ListElement)DeviceListActivity_pad.this.showList.get(index)).getLevel(); ++index) {
                            collapsedItems.add(DeviceListActivity_pad.this.showList.get(index));
                        }

                        DeviceListActivity_pad.this.showList.removeAll(collapsedItems);
                        DeviceListActivity_pad.this.parent.notifyDataSetChanged();
                    } else {
                        DeviceListActivity_pad.this.listItem.setExpanded(true);
                        int childLevel = DeviceListActivity_pad.this.listItem.getLevel() + 1;

                        // Expand walks allList backwards and inserts each child at position + 1,
                        // so the children end up in allList order: C, B, A inserted in turn gives
                        // A, B, C. Index 0 can be skipped because each child is appended to
                        // allList after its parent row.
                        for(int index = DeviceListActivity_pad.this.allList.size() - 1; index > 0; --index) {
                            int favoriteType = DeviceListActivity_pad.this.listItem.getIsFavorite();
                            if(DeviceListActivity_pad.this.listItem.getId() == ((ListElement)DeviceListActivity_pad.this.allList.get(index)).getParent() && ((ListElement)DeviceListActivity_pad.this.allList.get(index)).getIsFavorite() == favoriteType) {
                                ((ListElement)DeviceListActivity_pad.this.allList.get(index)).setLevel(childLevel);
                                ((ListElement)DeviceListActivity_pad.this.allList.get(index)).setExpanded(false);
                                DeviceListActivity_pad.this.showList.add(position + 1, DeviceListActivity_pad.this.allList.get(index));
                            }
                        }
                    }

                    // collapse the previously expanded top-level element
                    if(expandedParent != null && expandedParent.isExpanded() && !expandedParent.isMhasParent() && !DeviceListActivity_pad.this.listItem.isMhasParent() && expandedParent != DeviceListActivity_pad.this.listItem) {
                        expandedParent.setExpanded(false);
                        int parentIndex = DeviceListActivity_pad.this.showList.indexOf(expandedParent);
                        ArrayList<ListElement> collapsedItems = new ArrayList<>();

                        for(int index = parentIndex + 1; index < DeviceListActivity_pad.this.showList.size() && expandedParent.getLevel() < ((ListElement)DeviceListActivity_pad.this.showList.get(index)).getLevel(); ++index) {
                            collapsedItems.add(DeviceListActivity_pad.this.showList.get(index));
                        }

                        DeviceListActivity_pad.this.showList.removeAll(collapsedItems);
                    }

                    // Scrolls the list so the clicked row sits at the top after the rows above it
                    // changed. notifyDataSetInvalidated then forces every visible row to be
                    // rebound.
                    Iterator next2 = DeviceListActivity_pad.this.showList.iterator();

                    while(next2.hasNext()) {
                        ListElement next3 = (ListElement)next2.next();
                        if(DeviceListActivity_pad.this.listItem == next3) {
                            DeviceListActivity_pad.this.listView.setSelection(DeviceListActivity_pad.this.showList.indexOf(next3));
                            break;
                        }
                    }

                    DeviceListActivity_pad.this.parent.notifyDataSetInvalidated();
                }
            }
        }
    }
}
