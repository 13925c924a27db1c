/*
 * Lets the user choose, per channel, which alarm types send push notifications for one device,
 * then saves that choice. onCreate loads the device and its channels from the account's DAOs.
 * initView builds one PushNode list per alarm type, groups them under menu nodes shown in the
 * ListView, and tapping a row opens a multi-select spinner whose result comes back through
 * onMessageEvent. The save button checks the push token, registers the push id once, then
 * submitPushConfig sends the checked items by one of three routes, chosen by the device platform.
 * Each route's result listener updates the local channel and device records on a background
 * thread, posts a change event and pops the fragment.
 */
package com.mm.android.pad.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.JsonUtil;
import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.cctv.push.PushSelector;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.cctv.push.PushTokenManager;
import com.mm.android.direct.cloud.helper.CloudPushState;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.BundleEvent;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SystemInfoUtils;
import com.mm.logic.utility.SecKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four task listeners so that each asynchronous save step reports its result back
 * into this fragment.
 */
public class PushCloudConfigFragment_pad extends BaseMvpFragment implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SendPushIdTask.SendPushIdListener {
    private View rootView;
    private ImageView titleRightImage;
    private ImageView enableImage;
    private View switchOpenLayout, pushTypeLayout;
    private PushNodeAdapter adapter = null;
    private ListView listView;
    /**
     * Records which menu row opened the spinner; item click sets level 1 with the row position,
     * and onMessageEvent reads it back.
     */
    private PushSelector pushSelector;
    /**
     * Kept as received from the arguments; the database lookup subtracts 1000000 from it, while
     * the change event posts the unmodified value.
     */
    private int deviceId;
    private Integer alarmInCount;
    private DeviceEntity device;
    /**
     * Created only for platform 2 devices, so it is null elsewhere; holds the alarm type keys that
     * every channel starts with set to false when saving.
     */
    private HashMap<String, Boolean> abilityStatus;
    /**
     * One node per channel, or per alarm input for alarmLocalNodes; the menu nodes hold these same
     * lists, so checking an item in a menu changes them.
     */
    private ArrayList<PushNode> videoMotionNodes, faceDetectNodes, alarmLocalNodes;
    /**
     * Top-level rows of the list; each carries the type key used in the submitted map and its own
     * push item list.
     */
    private ArrayList<PushNode> menuNodes;
    private List<ChannelEntity> channels = null;
    private TextView deviceNameText;

    /**
     * Spinner selections arrive as a BundleEvent; the menu is rebuilt first if it is missing,
     * because the selected ids are applied to one of its item lists.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof BundleEvent) {
            if (null == menuNodes || menuNodes.size() == 0)
                buildMenuNodes();
            Bundle params = ((BundleEvent) event).getBundle();
            ArrayList<Integer> selectedIds = params.getIntegerArrayList("item_selected_ids");
            // Only level 1, set when a menu row was tapped, is handled; the stored position picks
            // the menu row whose items receive the selection.
            switch (pushSelector.getLevel()) {
                case 1:
                    applyCheckedIds(menuNodes.get(pushSelector.getPosition()).getPushItems(), selectedIds);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing argument keys fall back to -1 and 0.
            deviceId = bundle.getInt("deviceId", -1);
            alarmInCount = bundle.getInt("alarmInCount", 0);
            // The device row is looked up by the received id minus 1000000, and its serial number
            // then selects the channel list that every builder below iterates.
            device = DeviceDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            channels = ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
        }
        pushSelector = new PushSelector(0, 0);
        // Whether abilityStatus exists is how buildMenuNodes and submitPushConfig tell whether to
        // fill and send the per-channel status map.
        if (device.getDevPlatform() == 2)
            abilityStatus = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initialized = false;
        // The inflated root is kept across view recreation and detached from its old parent before
        // reuse, since a view can have only one parent; initView runs only on the first inflation,
        // so node lists and listeners are built once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.push_config_layout_pad, container, false);
            initView(rootView);
            initListener();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        switchOpenLayout = (View) view.findViewById(R.id.switch_open_layout);
        deviceNameText = (TextView) view.findViewById(R.id.push_config_device_name);
        deviceNameText.setText(device.getDeviceName());
        pushTypeLayout = (View) view.findViewById(R.id.push_config_pushtype_layout);
        pushTypeLayout.setVisibility(View.GONE);

        enableImage = (ImageView) view.findViewById(R.id.push_config_enable_img);
        switchOpenLayout = (View) view.findViewById(R.id.switch_open_layout);
        // The switch starts selected only when the stored subscription value is exactly "1", and
        // the options layout is shown or hidden to match.
        if (("1").equals(device.getAlarmSunscription())) {
            enableImage.setSelected(true);
            switchOpenLayout.setVisibility(View.VISIBLE);
        } else {
            enableImage.setSelected(false);
            switchOpenLayout.setVisibility(View.GONE);
        }
        // Toggling only changes the UI; nothing is sent until save, where an unselected switch
        // yields an empty push map.
        enableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableImage.setSelected(!enableImage.isSelected());
                switchOpenLayout.setVisibility(enableImage.isSelected() ? View.VISIBLE : View.GONE);
            }
        });

        // Order matters: the per-channel lists must exist before buildMenuNodes attaches them to
        // menu rows and restores their stored checks.
        buildVideoMotionNodes();
        buildFaceDetectNodes();
        buildAlarmLocalNodes();
        buildMenuNodes();

        listView = (ListView) view.findViewById(R.id.common_list);
        adapter = new PushNodeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped row so that the selection handled in onMessageEvent goes to
                // that row's items; 10 is passed as the spinner's event id.
                pushSelector.setSelection(1, position);
                ArrayList<CommonSpinnerItem> items = toSpinnerItems(menuNodes.get(position).getPushItems());
                showSpinnerDialog(items, true, menuNodes.get(position).getTitle(), 10);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initListener() {
    }

    private void initTitleBar(View view) {
        View titleBar = view.findViewById(R.id.title_layout);
        TextView titleCenter = (TextView) titleBar.findViewById(R.id.title_center);
        titleCenter.setText(device.getDeviceName());

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titleRightImage = (ImageView) titleBar.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        // Save runs in steps: a usable push token must exist, the push id is registered if it has
        // not been sent yet, and only then is the configuration submitted; every early exit
        // dismisses the progress dialog.
        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.common_msg_wait, false);
                // The token string is only checked for null here; getPushTokenJson has already
                // shown the matching failure toast.
                String pushToken = getPushTokenJson();
                if (pushToken == null) {
                    dismissProgressDialog();
                    return;
                }
                // the push id has to be registered once before the config can be submitted
                if (!CloudPushState.isSent()) {
                    sendPushId();
                } else {
                    submitPushConfig();
                }
            }
        });
    }

    protected void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * The result arrives in onSendPushIdResult, which continues with submitPushConfig on success.
     */
    private void sendPushId() {
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), PushTokenManager.getInstance().getPushId(getActivity()), AccountConfig.getAppProvider().getPushAppKey(), SystemInfoUtils.getSystemInfo(), this).execute("");
    }

    /**
     * Builds a map from alarm type key to the checked channel or input numbers and sends it by
     * device platform: platform 2 through the channel ability status service, platform 1 through
     * AlarmCloudPushTask with a JSON body, and every other platform through AlarmDevicePushTask.
     * Each route finishes in its listener method below.
     */
    private void submitPushConfig() {
        HashMap<String, ArrayList<Integer>> pushedItems = new HashMap<>();
        // With the switch off the map stays empty, which on platform 2 sends every channel with
        // all of its types set to false.
        if (enableImage.isSelected()) {
            pushedItems.putAll(collectCheckedItems());
        }
        if (device.getDevPlatform() == 2) {
            // When the device or any channel has VideoMotionSMD, the motion channels are copied to
            // smdHuman and smdVehicle. For example, motionDetect [0, 2] on a multi-channel device
            // where only channel 2 has the ability gives smdHuman = smdVehicle = [2], and neither
            // key is added if no channel qualifies. Both keys point at the same list instance.
            if (hasAbility("VideoMotionSMD")) {
                if (pushedItems.containsKey("motionDetect")) {
                    ArrayList<Integer> motionDetects = pushedItems.get("motionDetect");
                    if (device.getChannelCount() > 1) {
                        ArrayList<Integer> smdHumans = new ArrayList();
                        for (ChannelEntity channel : channels) {
                            if (motionDetects.contains(channel.getNum()) && channel.getAbility() != null && channel.getAbility().contains("VideoMotionSMD")) {
                                smdHumans.add(channel.getNum());
                            }
                        }
                        if (smdHumans.size() != 0) {
                            pushedItems.put("smdHuman", smdHumans);
                            pushedItems.put("smdVehicle", smdHumans);
                        }
                    } else {
                        // A single-channel device reuses the motion list as is, without checking
                        // the channel's own ability.
                        pushedItems.put("smdHuman", motionDetects);
                        pushedItems.put("smdVehicle", motionDetects);
                    }
                } else if (pushedItems.containsKey("mobileDetect")) {
                    // The mobileDetect entry is used only when no motionDetect entry exists, and
                    // follows the same rules.
                    ArrayList<Integer> motionDetects = pushedItems.get("mobileDetect");
                    if (device.getChannelCount() > 1) {
                        ArrayList<Integer> smdHumans = new ArrayList();
                        for (ChannelEntity channel : channels) {
                            if (motionDetects.contains(channel.getNum()) && channel.getAbility() != null && channel.getAbility().contains("VideoMotionSMD")) {
                                smdHumans.add(channel.getNum());
                            }
                        }
                        if (smdHumans.size() != 0) {
                            pushedItems.put("smdHuman", smdHumans);
                            pushedItems.put("smdVehicle", smdHumans);
                        }
                    } else {
                        pushedItems.put("smdHuman", motionDetects);
                        pushedItems.put("smdVehicle", motionDetects);
                    }
                }
            }

            // Every channel starts from a copy of abilityStatus, so keys the user left unchecked
            // are sent as false. With abilityStatus {motionDetect=false} and pushed
            // {motionDetect=[1]}, channel 1 gets motionDetect=true and the others keep false. Each
            // pushed number must be one of these channel numbers, because the lookup below is not
            // null-checked.
            HashMap<Integer, HashMap<String, Boolean>> allAlarms = new HashMap<>();
            for (ChannelEntity channel : channels) {
                HashMap<String, Boolean> channelAlarmAbilities = new HashMap<>();
                channelAlarmAbilities.putAll(abilityStatus);
                allAlarms.put(channel.getNum(), channelAlarmAbilities);
            }
            Set<Map.Entry<String, ArrayList<Integer>>> pushedItemsEntries = pushedItems.entrySet();
            for (Map.Entry<String, ArrayList<Integer>> pushedItemsEntry : pushedItemsEntries) {
                ArrayList<Integer> channelIds = pushedItemsEntry.getValue();
                for (Integer channelId : channelIds) {
                    allAlarms.get(channelId).put(pushedItemsEntry.getKey(), true);
                }
            }
            // The reply arrives in setChannelAbilityStatusResult.
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, device.getSN(), allAlarms);

        } else if (device.getDevPlatform() == 1) {
            // An exception while building the body or starting the task ends the save with the
            // failure toast.
            try {
                String body = JsonUtil.makeAlarmCloudPushRequest(device, pushedItems, 0);
                new AlarmCloudPushTask(this, 0, pushedItems).execute(body, device.getSN());
            } catch (Exception e) {
                dismissProgressDialog();
                showToast(R.string.push_push_failed, 0);
            }
        } else {
            try {
                // Upper-casing with Locale.US keeps the key derived from the account name
                // independent of the device's locale.
                String loginName = AccountConfig.getAccountProvider().getUsername(3).toUpperCase(Locale.US);
                String seckey = SecKeyUtils.makeSecKey(loginName);
                new AlarmDevicePushTask(device.toDevice(), this, 0, pushedItems).execute(seckey, device.getSN(), device.getDeviceName());
            } catch (Exception e) {
                dismissProgressDialog();
                showToast(R.string.push_push_failed, 0);
            }
        }
    }

    /**
     * One unchecked node per channel, in channel list order, carrying the channel's id, name and
     * number.
     */
    private void buildVideoMotionNodes() {
        videoMotionNodes = new ArrayList<PushNode>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelEntity channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoMotion", channel.getNum());
            videoMotionNodes.add(node);
        }
    }

    private void buildFaceDetectNodes() {
        faceDetectNodes = new ArrayList<PushNode>();

        for (int i = 0; i < channels.size(); i++) {
            ChannelEntity channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "FaceDetection", channel.getNum());
            faceDetectNodes.add(node);
        }
    }

    /**
     * One node per alarm input. When there are more inputs than channels, the last channel's id is
     * reused. The node number is the input index.
     */
    private void buildAlarmLocalNodes() {
        alarmLocalNodes = new ArrayList<PushNode>();

        for (int i = 0; i < alarmInCount; i++) {
            ChannelEntity channel = null;
            if (i >= channels.size()) {
                channel = channels.get(channels.size() - 1);
            } else {
                channel = channels.get(i);
            }
            // The label is the localized alarm name plus a two-digit, one-based index; for
            // example, index 4 gives a name ending in " 05".
            String name = getString(R.string.remote_type_alarm_local) + " " + String.format(Locale.US, "%02d", i + 1);

            PushNode node = new PushNode(channel.getId(), name, "AlarmLocal", i);
            alarmLocalNodes.add(node);
        }
    }

    /**
     * Builds the menu rows. Motion is always present. The head or human row appears only when the
     * matching ability exists on platform 2 or 1. The local alarm row appears only on platforms
     * other than 2 with at least one alarm input. Type keys differ by platform, for example
     * "motionDetect" on platform 2 and "VideoMotion" elsewhere, and they become the keys
     * collectCheckedItems sends.
     */
    private void buildMenuNodes() {
        menuNodes = new ArrayList<PushNode>();
        PushNode videoMoiton = new PushNode();
        videoMoiton.setTitle(getString(R.string.push_type_vedio_motion));
        if (device.getDevPlatform() != 2) {
            videoMoiton.setType("VideoMotion");
        } else {
            videoMoiton.setType("motionDetect");
        }
        videoMoiton.setId(0);
        videoMoiton.setPushItems(videoMotionNodes);
        menuNodes.add(videoMoiton);

        // hasAbility is a substring test over the device and channel ability strings, so any
        // ability name containing the searched text also counts.
        if ((device.getDevPlatform() == 2 && hasAbility("HeaderDetect"))
                || (device.getDevPlatform() == 1 && hasAbility("HumanDetect"))) {
            PushNode head = new PushNode();
            head.setTitle(getString(R.string.device_alarm_type_header_motion));

            if (device.getDevPlatform() == 2) {
                head.setType("headerDetect");
            } else {
                head.setType("humanDetect");
            }
            head.setId(1);
            head.setPushItems(faceDetectNodes);
            menuNodes.add(head);
            if (null != abilityStatus)
                abilityStatus.put("headerDetect", false);
        }

        // For platform 2, the keys added to abilityStatus here become the false defaults that
        // every channel carries in submitPushConfig.
        if (null != abilityStatus)
            abilityStatus.put("motionDetect", false);


        if (device.getDevPlatform() != 2 && alarmInCount != 0) {
            PushNode alarmLocal = new PushNode();
            alarmLocal.setTitle(getString(R.string.remote_type_alarm_local));
            alarmLocal.setType("alarmLocal");
            alarmLocal.setId(2);
            alarmLocal.setPushItems(alarmLocalNodes);
            menuNodes.add(alarmLocal);
        }

        // Restores checks from each channel's stored alarm type string. A substring match on the
        // row's type checks the item at the channel's number, so item lists are expected to be
        // positioned by channel number.
        for (ChannelEntity channel : channels) {
            for (PushNode node : menuNodes) {
                if (channel.getAlarmTypeString() != null && channel.getAlarmTypeString().contains(node.getType())) {
                    node.getPushItems().get(channel.getNum()).setChecked(true);
                }
            }
        }
    }

    /**
     * Checks the device's own ability string first, then every channel; any single match returns
     * true.
     */
    private boolean hasAbility(String ability) {

        if (device.getAbility() != null && device.getAbility().contains(ability)) {
            return true;
        }

        for (ChannelEntity channel : channels) {
            if (channel.getAbility() != null && channel.getAbility().contains(ability)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Renders one row per menu node, showing its title and a summary of its checked items.
     */
    private class PushNodeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        class ViewHolder {
            ImageView icon, arrowIcon;
            TextView titleText;
            TextView stateText;
            View divider;
        }

        public PushNodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return menuNodes == null ? 0 : menuNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getPushNode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder tag; every field is reset on each call because a
         * recycled row still shows the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item_pad, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.stateText = (TextView) convertView.findViewById(R.id.device_state);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.divider = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PushNode node = menuNodes.get(position);
            // The divider is hidden on the last row only.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            holder.icon.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("");
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.devicemanager_arrow_select);
            holder.titleText.setText(node.getTitle());

            // The state text lists the titles of checked items joined by two spaces, for example
            // "Cam1  Cam2", and stays empty when nothing is checked.
            ArrayList<String> selected = new ArrayList<String>();
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    selected.add(item.getTitle());
                }
            }

            if (selected.size() > 0) {
                StringBuffer selectedText = new StringBuffer();
                for (int i = 0; i < selected.size(); i++) {
                    selectedText.append(selected.get(i));
                    if (i == selected.size() - 1) {
                        break;
                    }
                    selectedText.append("  ");
                }
                holder.stateText.setText(selectedText.toString());
            }

            return convertView;
        }

        public PushNode getPushNode(int position) {
            return menuNodes.get(position);
        }
    }

    /**
     * Packs the items, multi-select flag, event id and title under fixed keys into one bundle.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> item, String title, boolean isMul, int tag) {
        Bundle result = new Bundle();
        result.putSerializable("items", item);
        result.putBoolean("isMutSelect", isMul);
        result.putInt("eventId", tag);
        result.putString("title", title);
        return result;
    }

    /**
     * Opens the spinner by posting an Action rather than by a fragment transaction; the added flag
     * key marks the request for the common spinner.
     */
    private void showSpinnerDialog(ArrayList<CommonSpinnerItem> items, boolean isMultSelect, String title, int requestTag) {
        Bundle messageParams = buildSpinnerBundle(items, title, isMultSelect, requestTag);
        messageParams.putString("message_3page_flag_key", "message_commonspinner_flag");
        new Action("message_3page_action", messageParams).post();
    }

    /**
     * Copies each node's title, id and checked state into a spinner item so that the dialog opens
     * with the current selection.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> array) {
        ArrayList<CommonSpinnerItem> result = new ArrayList<CommonSpinnerItem>();
        for (PushNode node : array) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            result.add(item);
        }
        return result;
    }

    /**
     * Clears every item and then checks those at the returned ids, used as list indexes, so a
     * result replaces the previous selection rather than adding to it; an empty selection leaves
     * all items unchecked. The list is refreshed so the summary text updates.
     */
    private void applyCheckedIds(ArrayList<PushNode> NodeArray, ArrayList<Integer> itemSelectedIds) {

        for (PushNode node : NodeArray) {
            node.setChecked(false);
        }

        for (Integer index : itemSelectedIds) {
            NodeArray.get(index).setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Maps each menu row's type to the numbers of its checked items; rows with nothing checked are
     * left out, so an empty map means nothing was selected.
     */
    private HashMap<String, ArrayList<Integer>> collectCheckedItems() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();

        for (PushNode node : menuNodes) {
            ArrayList<PushNode> array = node.getPushItems();
            ArrayList<Integer> checkedItems = new ArrayList<Integer>();
            for (PushNode item : array) {
                if (item.isChecked()) {
                    checkedItems.add(item.getNum());
                }
            }
            if (checkedItems.size() > 0) {
                map.put(node.getType(), checkedItems);
            }
        }
        return map;
    }

    /**
     * Handles the platform 2 reply; code 20000 is treated as success.
     */
    @Override
    public void setChannelAbilityStatusResult(
            int code,
            String message,
            final HashMap<Integer, HashMap<String, Boolean>> statusMap) {
        dismissProgressDialog();
        if (code == 20000) {
            showToast(R.string.push_push_success, 20000);
            // On a worker thread, each channel's entries that are true become its stored alarm
            // list, and the device subscription is set to "1" if any entry anywhere is true,
            // otherwise "0". The event and navigation below do not wait for these writes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean enable = false;
                    for (Map.Entry<Integer, HashMap<String, Boolean>> statusEntry : statusMap.entrySet()) {
                        List<String> checkedAlarmAbilities = new ArrayList<String>();
                        HashMap<String, Boolean> alarmAbilities = statusEntry.getValue();
                        for (Map.Entry<String, Boolean> alarmAbilitEntry : alarmAbilities.entrySet()) {
                            if (alarmAbilitEntry.getValue()) {
                                checkedAlarmAbilities.add(alarmAbilitEntry.getKey());
                                enable |= true;
                            }
                        }
                        ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateChannelAlarm(device.getSN(), statusEntry.getKey(), checkedAlarmAbilities);
                    }

                    device.setAlarmSunscription(enable ? "1" : "0");
                    DeviceDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateDevice(device);
                }
            }).start();

            Bundle result = new Bundle();
            result.putInt("deviceId", deviceId);
            new ActionEvent("modify_cloud_push_config_action", result).post();
            goBack();
        } else {
            showToast(R.string.push_push_failed, 0);
        }
    }

    /**
     * Handles the platform 1 reply; on success, local records are rebuilt from the pushed map
     * rather than from any server data.
     */
    @Override
    public void alarmCloudPushResult(int code, int way, final HashMap<String, ArrayList<Integer>> pushed) {
        dismissProgressDialog();
        if (code == 20000) {
            showToast(R.string.push_push_success, 20000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean enable = false;
                    // Each channel stores the pushed type keys whose lists contain its number; for
                    // example, pushed {VideoMotion=[0]} stores ["VideoMotion"] for channel 0 and
                    // an empty list for the others, and the subscription becomes "1".
                    for (ChannelEntity channel : channels) {
                        List<String> currentPushNode = new ArrayList<String>();
                        for (Map.Entry<String, ArrayList<Integer>> pushNodeEntry : pushed.entrySet()) {
                            if (pushNodeEntry.getValue().contains(channel.getNum())) {
                                currentPushNode.add(pushNodeEntry.getKey());
                            }
                        }
                        if (currentPushNode.size() != 0 && !enable) {
                            enable = true;
                        }
                        ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateChannelAlarm(
                                device.getSN(), channel.getNum(), currentPushNode);
                    }
                    device.setAlarmSunscription(enable ? "1" : "0");
                    DeviceDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateDevice(device);
                }
            }).start();

            Bundle result = new Bundle();
            result.putInt("deviceId", deviceId);
            new ActionEvent("modify_cloud_push_config_action", result).post();
            goBack();
        } else {
            showToast(R.string.push_push_failed, 0);
        }
    }

    /**
     * Handles the reply for the remaining platforms. On success, the same map is also sent as an
     * alarm server config body, and records are then updated as in alarmCloudPushResult. A JSON
     * error while building that body reports failure and keeps the fragment open.
     */
    @Override
    public void alarmDevicePushResult(int code, int way, final HashMap<String, ArrayList<Integer>> pushed) {
        if (code == 20000) {
            try {
                dismissProgressDialog();
                showToast(R.string.push_push_success, 20000);
                String body = JsonUtil.makeAlarmServerConfigBody(pushed, device.getSN());
                // No result from this task is handled here; the save is reported as successful
                // before it runs.
                new SetAlarmServerConfigTask(null, 0).execute("1", body);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean enable = false;
                        for (ChannelEntity channel : channels) {
                            List<String> currentPushNode = new ArrayList<String>();
                            for (Map.Entry<String, ArrayList<Integer>> pushNodeEntry : pushed.entrySet()) {
                                if (pushNodeEntry.getValue().contains(channel.getNum())) {
                                    currentPushNode.add(pushNodeEntry.getKey());
                                }
                            }
                            if (currentPushNode.size() != 0 && !enable) {
                                enable = true;
                            }
                            ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateChannelAlarm(
                                    device.getSN(), channel.getNum(), currentPushNode);
                        }
                        device.setAlarmSunscription(enable ? "1" : "0");
                        DeviceDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3)).updateDevice(device);
                    }
                }).start();
                Bundle result = new Bundle();
                result.putInt("deviceId", deviceId);
                new ActionEvent("modify_cloud_push_config_action", result).post();
                goBack();
            } catch (JSONException e) {
                dismissProgressDialog();
                showToast(R.string.push_push_failed, 0);
            }
        } else {
            dismissProgressDialog();
            showToast(R.string.push_push_failed, 0);
        }
    }

    /**
     * Code 1 means the push id was accepted; the sent flag is stored so later saves skip
     * registration, and submission continues.
     */
    @Override
    public void onSendPushIdResult(int code) {
        if (code == 1) {
            CloudPushState.setSent(true);
            submitPushConfig();
        } else {
            dismissProgressDialog();
            showToast(R.string.push_push_failed, 0);
        }
    }

    /**
     * Returns the push token JSON as a string, or null when the token is empty or the JSON cannot
     * be parsed.
     */
    protected String getPushTokenJson() {
        String pushTokenJson = null;
        try {
            JSONObject pushJson = new JSONObject(PushManager.getInstance().getPushTokenJson(getActivity()));
            // An empty token shows push_push_failed when the way field equals "hw" (ignoring case)
            // and push_subscribe_failed otherwise.
            if (TextUtils.isEmpty(pushJson.getString("token"))) {
                if ("hw".equalsIgnoreCase(pushJson.getString("way"))) {
                    showToast(R.string.push_push_failed, 0);
                } else {
                    showToast(R.string.push_subscribe_failed, 0);
                }
            } else {
                pushTokenJson = pushJson.toString();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            showToast(R.string.push_push_failed, 0);
        }
        return pushTokenJson;
    }
}
