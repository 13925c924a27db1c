/*
 * Shows a merged message list for the pad message center, holding camera push, door-station and
 * alarm-box messages, and routes each tap to a detail pane by posting "message_3page_action"
 * events. setupViews runs once, when onCreateView first inflates rootView: it wires the list,
 * title bar, delete button and alarm-cancel popup, registers for pushes with three registries, and
 * acts on the launch arguments. Every reload goes through refreshMessages, which asks
 * MessageLoader to load for the current messageMode and pushType and then refills the shared
 * messages list that the adapter reads. A tap marks the item read in its own store
 * (SharedPreferences "pushMessage", DoorMessageManager or MessageDao) and opens its detail; a
 * later "message_link_camera_action" event reuses the stored selectedItem and selectedView.
 * onDestroy unregisters from the registries.
 */
package com.mm.android.pad.messagecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.base.preference.message.MessagePreferenceHelper;
import com.mm.android.provider.AccountConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.eventmanager.MessageBean;
import com.mm.android.direct.cctv.push.AlarmTypeItem;
import com.mm.android.direct.cctv.push.AlarmTypePopup;
import com.mm.android.direct.cctv.push.FaceImageDownloadTask;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.c2dm.ChannelPushRegistry;
import com.mm.android.direct.commonmodule.c2dm.DevicePushRegistry;
import com.mm.android.direct.commonmodule.c2dm.GlobalPushRegistry;
import com.mm.android.direct.commonmodule.c2dm.PushReceiver;
import com.mm.android.direct.commonmodule.utility.ImagePathUtils;
import com.mm.logic.utility.ChannelBitmaskUtil;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.messagecenter.loader.MessageLoader;
import com.mm.buss.alarm.AlarmCancelTask;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.db.MessageDao;
import com.mm.db.MessageDb;
import com.mm.db.Messages;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PushReceiver so the three push registries can call onPushReceived, and
 * OnAlarmCancelListener so AlarmCancelTask can report through onAlarmCancelResult. The View click
 * listener handles only the empty-subscribe button.
 */
public class PushFragment_pad extends BaseFragment
        implements View.OnClickListener, PushReceiver, AlarmCancelTask.OnAlarmCancelListener{

    /**
     * Kept across onCreateView calls, so the same inflated tree and its listeners are reused. It
     * is detached from its old parent before it is returned again.
     */
    private View rootView;

    //视图相关
    private TextView modeNameView;
    private View    deleteButton;
    private ListView messageListView;
    private MessageListAdapter messageAdapter;
    /**
     * The adapter is built on this same list instance, and its getCount and getView read it
     * directly. For that reason refreshMessages clears and refills it in place.
     */
    private List<Object> messages = new ArrayList<>();
    /**
     * Read from MessagePreferenceHelper. Values 0 to 3 choose which clear-all routine the delete
     * button and the delete event run. refreshMessages passes it to MessageLoader and picks the
     * header label from it; any value other than 0, 1 or 2 shows the box label.
     */
    private int   messageMode;
    /**
     * Alarm type filter. setupViews starts it at "all", and the title popup replaces it with the
     * value of the picked item: "all", "FaceDetection", "VideoMotion" or "other". It is passed
     * both to MessageLoader and to PushMessageManager.deleteMessages.
     */
    private String  pushType;
    /**
     * Forwarded unchanged into the bundles for the face detail pane and the push detail page.
     */
    private int[] linkChannelNums;
    /**
     * Shown when the list is empty but at least one device is subscribed.
     */
    private View emptyMessageView;
    /**
     * Shown when the list is empty and no device is subscribed; its button opens the subscribe
     * pane.
     */
    private View emptySubscribeView;
    /**
     * Shared by the clear-all dialogs and the alarm-cancel click. dismissProgressDialog nulls it
     * only after dismissing a showing dialog, so the alarm-cancel click can find and reuse a
     * dialog that was created but is not showing.
     */
    private ProgressDialog progressDialog;

    //item点击信息
    private Object selectedItem;
    /**
     * Both selection fields are set on every row tap. They are kept so the link-camera event can
     * later run handleItemClick on the same item and row view.
     */
    private View selectedView;

    private BitmapFactory.Options opts;

    /**
     * Holds the most recently decoded face thumbnail. Each getView that finds a thumbnail file
     * overwrites it, and onDestroy recycles whatever it holds last.
     */
    private Bitmap thumbnailBitmap;

    //图片路径
    private String imagePath;

    /**
     * Anchor view for the alarm-cancel popup, which is shown at its bottom edge.
     */
    private View contentView;

    //告警撤防
    private Activity activity;
    /**
     * Visible only while MessageLoader reports at least one alarm message; a tap opens
     * alarmCancelPopup.
     */
    private View alarmCancelView;
    private PopupWindow alarmCancelPopup;

    //处理删除、联动摄像头和订阅成功的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent){
        // Events are ignored while the fragment is not visible. Only Action events are handled,
        // and each one is dispatched by its code string.
        if (baseEvent instanceof Action && isVisible()) {
            // Same dispatch as the delete button. An empty list only shows a toast. Modes 0 to 3
            // each open their own confirm dialog, and any other mode does nothing.
            if ("delete_message_action".equals(baseEvent.getCode())) {
                if (messages == null || messages.size() == 0) {
                    showToast(R.string.push_no_data, 0);
                    return;
                }
                switch (messageMode){
                    case 0:
                        clearAllAlarmMessages();
                        break;
                    case 1:
                        clearAllCameraMessages();
                        break;
                    case 2:
                        clearAllDoorMessages();
                        break;
                    case 3:
                        clearAllMessages();
                        break;
                }
            }else if("message_link_camera_action".equals(baseEvent.getCode())){
                // Reruns the click handling for the last tapped item with this event's bundle,
                // whose "pushType" int, when present, overrides the type read from the row. If no
                // item has been tapped yet, selectedItem is null and handleItemClick matches no
                // branch.
                Action action = (Action) baseEvent;
                handleItemClick(selectedItem,selectedView,action.getBundle());
            }else if ("subscribe_success_action".equals(baseEvent.getCode())) {
                // Recomputes which empty state to show now that a device may be subscribed.
                updateEmptyView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for initAlarmCancelPopup, which inflates the popup with it and reads the display
        // width from its window manager.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // On later calls the cached tree is reused. It must be removed from its previous parent,
        // because a view can have only one parent. setupViews is not run again, so the listeners
        // and registry registrations happen once for each rootView.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First call only: inflate without attaching, then set everything up once.
            rootView = inflater.inflate(R.layout.push_fragment_layout_pad, container, false);
            setupViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Order matters here. setupMessageList creates the empty views and the list view before
     * updateEmptyView reads them, and the mode is loaded before anything uses it.
     */
    private void setupViews(View rootView){
        pushType = "all";
        opts = new BitmapFactory.Options();
        // A sample size of 1 means no downscaling on decode.
        opts.inSampleSize = 1;

        // Only when the main activity instance exists does this select the tab at index 7 and
        // resolve imagePath. Otherwise imagePath stays null; the mode 0 and mode 1 clear routines
        // check it for null before deleting it.
        if (CCTVMainActivity.instance != null) {
            CCTVMainActivity.instance.selectTab(CCTVMainActivity.instance.getTabView(7));
            imagePath = ImagePathUtils.getImageDirectory(getActivity());
        }

        modeNameView = (TextView) rootView.findViewById(R.id.mode_name);
        loadMessageMode();

        setupMessageList(rootView);
        // Runs before any load, so messages is still empty at this point.
        updateEmptyView();

        // This fragment receives pushes through onPushReceived from all three registries, until
        // onDestroy.
        ChannelPushRegistry.getInstance().register(this);
        DevicePushRegistry.getInstance().register(this);
        GlobalPushRegistry.getInstance().register(this);

        // Each handler reads getArguments and checks "source" itself: 8 is handled by
        // handleFaceArguments, 10 by handleDoorArguments, and any other source whose message has a
        // linked channel by handleArgumentsPush.
        handleArgumentsPush();
        handleFaceArguments();
        handleDoorArguments();

        initAlarmCancelPopup();
    }

    /**
     * 默认打开第一个报警信息
     */
    private void openFirstMessage() {
        // Simulates a tap on row 0, so the normal click listener marks it read and opens its
        // detail. The row view passed in is built fresh by the adapter. That matters because
        // markAsRead and openDetailPage read the CCTV message string back from that view's push_id
        // hint.
        if (messages != null && messages.size() > 0) {
            messageListView.performItemClick(
                messageListView.getAdapter().getView(0, null, null),
                0,
                messageListView.getAdapter().getItemId(0));
        } else {
            // With no messages the detail area is told to show its empty pane instead.
            Bundle args = new Bundle();
            args.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            new Action("message_3page_action", args).post();
        }
    }

    /**
     * Returns true at the first device that qualifies: a type 0 device with a push record in
     * MessageDb, a type 1 device (cast to DoorDevice) whose subscribe flag is 1, or a type 2
     * device (cast to AlarmBoxDevice) for which isAlarm is true. It returns false when nothing
     * qualifies, including when there are no such devices.
     */
    private boolean hasSubscribedDevice() {
        //是否订阅了设备
        for (Device camera: DeviceManager.getInstance().getDevicesByType(0)) {
            if (MessageDb.getInstance().hasPushRecord(camera.getId())) {
                return true;
            }
        }
        for (Device vto: DeviceManager.getInstance().getDevicesByType(1)) {
            if (((DoorDevice) vto).getSubscribe() == 1) {
                return true;
            }
        }
        for (Device box: DeviceManager.getInstance().getDevicesByType(2)) {
            if (((AlarmBoxDevice) box).isAlarm()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while the fragment is not visible. Afterwards exactly one of the three views is
     * visible. A "show_subscribe_action" event carries whether the subscribe control should show:
     * true when there are messages or some device is subscribed, false when the list is empty and
     * nothing is subscribed.
     */
    private void updateEmptyView(){
        if(isVisible()) {
            if (messages.size() == 0) {
                if (hasSubscribedDevice()) {
                    Bundle args = new Bundle();
                    args.putBoolean("show_subscribe_action", true);
                    new Action("show_subscribe_action", args).post();
                    emptySubscribeView.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.GONE);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("show_subscribe_action", false);
                    new Action("show_subscribe_action", args).post();
                    emptySubscribeView.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.GONE);
                    messageListView.setVisibility(View.GONE);
                }
            } else {
                Bundle args = new Bundle();
                args.putBoolean("show_subscribe_action", true);
                new Action("show_subscribe_action", args).post();
                emptyMessageView.setVisibility(View.GONE);
                emptySubscribeView.setVisibility(View.GONE);
                messageListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only for source 8. The "::" message must have exactly 9 fields, with field 1 equal to
     * "alarmPIR" and field 8 equal to "true". In that case the door push events screen is started
     * with a shorter message built from the stored device.
     */
    private void handleFaceArguments(){
        Bundle arg = getArguments();
        if (arg != null && arg.getInt("source") == 8) {

            String msgStr = arg.getString("msg");

            String[] pushStr = msgStr.split("::");
            Device device;

            if (pushStr.length == 9 &&
                    pushStr[1].equals("alarmPIR")&&
                    pushStr[8].equals("true")){

                // Field 3 minus 1000000 is the DeviceDao id: a field 3 of "1000042" looks up
                // device 42. If no entity is found, nothing is started.
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),AccountConfig.getAccountProvider().getUsername(3))
                        .getDeviceById(Integer.parseInt(pushStr[3]) - 1000000);
                if (deviceEntity == null) {
                    return;
                }
                device = deviceEntity.toDevice();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The new message has five fields: the device name, the original field 3, a
                // literal 0, the alarm type from field 1, and field 6.
                bundle.putString("msg", device.getDeviceName() + "::" +pushStr[3] + "::0::" + pushStr[1] + "::" + pushStr[6]);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DoorPushEventsTabActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Acts only for source 10. In the "::" message, field 5 is a MessageDao id, field 1 a
     * DeviceManager id and field 2 an alarm part number. The device's IP and that part number
     * locate the AlarmPart. The part's associated channel then picks the page to open. Nothing
     * opens if the device or the bound device is missing.
     */
    private void handleDoorArguments(){
        Bundle arg = getArguments();
        if (arg != null && arg.getInt("source") == 10) {

            String msgStr = arg.getString("msg");

            String[] pushStr = msgStr.split("::");
            Device device;

            // The message is marked checked before any device lookup, so it stays read even when
            // no page opens.
            Messages msg = MessageDao.getInstance().getMessage(Integer.valueOf(pushStr[5]).intValue());
            msg.setChecked(true);
            MessageDao.getInstance().updateMessage(msg);
            device = DeviceManager.getInstance().getDeviceById(Integer.parseInt(pushStr[1]));
            if (device != null) {
                AlarmPart part = AlarmPartDao.getInstance().getAlarmPart(device.getIp(),Integer.valueOf(pushStr[2]).intValue());

                Device binddevice = DeviceManager.getInstance().getDeviceByChannelId(part.getAssDeviceChannelId());
                if (binddevice != null) {
                    // A type 0 bound device opens only if its channel exists in ChannelDao2. Any
                    // other type is cast to DoorDevice and always opens, with the door id and,
                    // when found, the channel id.
                    if (binddevice.getType() == 0) {
                        ChannelInfo channelInfo = ChannelDao2.getInstance().getChannelById(part.getAssDeviceChannelId());
                        if (channelInfo != null) {
                            Bundle data = new Bundle();
                            data.putSerializable("Message", msg);
                            data.putInt("ChannelID", channelInfo.getId());
                            data.putInt("DeviceType", 0);
                            data.putBoolean("push_mode",true);
                            AccountConfig.getPageNavigator().openPage(data);
                        }
                    } else {
                        DoorDevice doorDevice = (DoorDevice) binddevice;
                        ChannelInfo channelInfo = ChannelDao2.getInstance().getChannelById(part.getAssDeviceChannelId());
                        Bundle data = new Bundle();
                        if(channelInfo!=null) {
                            data.putInt("ChannelID", channelInfo.getId());
                        }
                        data.putSerializable("Message", msg);
                        data.putInt("DeviceType", 1);
                        data.putInt("DeviceID", doorDevice.getId());
                        data.putBoolean("push_mode",true);
                        AccountConfig.getPageNavigator().openPage(data);
                    }
                }
            }
        }
    }

    /**
     * Skipped for sources 10 and 8, which their own handlers take, and for messages whose device
     * and channel cannot be found. The push detail page opens directly only when both isPushEvent
     * and isGoToPushTab are true, with the int pushType from the arguments.
     */
    private void handleArgumentsPush(){
        Bundle arg = getArguments();
        if(arg != null
                && arg.getInt("source")!=10
                && arg.getInt("source")!=8
                //若是vto推送，或者人脸门禁推送，则不走以下逻辑
                && hasLinkedChannel(arg)){

            boolean isPushEvent = arg.getBoolean("isPushEvent",false);
            boolean isGoToPushTab = arg.getBoolean("isGoToPushTab", false);
            if(isPushEvent && isGoToPushTab) {
                int type = arg.getInt("pushType");
                launchPushDetail(arg.getString("msg"),type);
            }
        }
    }

    /**
     * In the "::" message, field 1 is a device id and field 2 a channel number. Ids of 1000000 or
     * more are looked up in DeviceDao after subtracting 1000000, and then matched by serial number
     * and channel number in ChannelDao. Smaller ids go straight to ChannelDao2. For example,
     * "x::1000007::3" checks DeviceDao entry 7 and its channel 3, while "x::7::3" checks
     * ChannelDao2 device 7, channel 3.
     */
    private boolean hasLinkedChannel(Bundle args) {
        String msg = args.getString("msg");
        if(msg!=null) {
            String[] data = msg.split("::");
            String deviceId = data[1];
            String num = data[2];
            int id = Integer.parseInt(deviceId);
            if (id >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(
                        getActivity(), AccountConfig.getAccountProvider().getUsername(3))
                        .getDeviceById(id - 1000000);
                if (deviceEntity != null) {
                    return ChannelDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3))
                            .getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(num)) != null;
                } else {
                    return false;
                }
            } else {
                return ChannelDao2.getInstance().getChannel(Integer.parseInt(deviceId), Integer.parseInt(num)) != null;
            }
        }else{
            // No message means no linked channel, so handleArgumentsPush does nothing.
            return false;
        }
    }

    @Override
    public void onResume() {
        // Reloads only while visible, and asks for the first message to be opened once loading is
        // done.
        if(isVisible()){
            refreshMessages(true);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters from all three registries that setupViews joined, so pushes stop reaching
        // this fragment. The last decoded thumbnail is recycled and dropped.
        dismissProgressDialog();
        if(thumbnailBitmap != null){
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        ChannelPushRegistry.getInstance().unregister(this);
        DevicePushRegistry.getInstance().unregister(this);
        GlobalPushRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The title bar is set up first. The adapter is built on the shared messages list before the
     * ListView receives it.
     */
    private void setupMessageList(View rootView){
        setupTitleBar(rootView);

        deleteButton = rootView.findViewById(R.id.message_delete);
        // Same mode dispatch as the "delete_message_action" event.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messages == null || messages.size() == 0) {
                    showToast(R.string.push_no_data, 0);
                    return;
                }
                switch (messageMode){
                    case 0:
                        clearAllAlarmMessages();
                        break;
                    case 1:
                        clearAllCameraMessages();
                        break;
                    case 2:
                        clearAllDoorMessages();
                        break;
                    case 3:
                        clearAllMessages();
                        break;
                }
            }
        });

        messageAdapter = new MessageListAdapter(getActivity(), R.layout.push_message_item_pad,messages);
        emptyMessageView = rootView.findViewById(R.id.empty_message_lv);
        emptySubscribeView = rootView.findViewById(R.id.empty_subscribe_lv);
        // This fragment is the click listener; onClick at the end of the class handles this
        // button.
        rootView.findViewById(R.id.empty_subscribe_btn).setOnClickListener(this);

        alarmCancelView = rootView.findViewById(R.id.alarm_cancle);
        alarmCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shifted right by the left_menu_width dimension.
                // initAlarmCancelPopup makes the popup the screen width minus that same dimension,
                // so the two match.
                int width = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
                alarmCancelPopup.showAtLocation(contentView, Gravity.BOTTOM, width, 0);
            }
        });

        contentView = rootView.findViewById(R.id.content);

        messageListView = (ListView) rootView.findViewById(R.id.device_listview);
        messageListView.setAdapter(messageAdapter);


        // Order: the selection is recorded and the list redrawn to highlight it, then the item is
        // marked read, then its detail pane opens.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = messages.get(position);
                selectedView = view;

                messageAdapter.setSelectedItem(selectedItem);
                messageAdapter.notifyDataSetChanged();

                markAsRead(selectedItem, selectedView);
                openDetailPage(selectedItem,selectedView);
            }
        });

        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched by id. The default getItemId of ArrayAdapter returns the
                // position, so this is the row that was pressed.
                final Object item = messages.get((int) id);

                // Each message kind gets a confirm dialog that deletes from its own store. Any
                // other kind shows nothing, but the long press is still consumed by returning
                // true.
                if (item instanceof CCTVMessageBean) {
                    // The alarm key is the entry name in the "pushMessage" SharedPreferences,
                    // where the full message string is stored.
                    final String alarmKeyString = ((CCTVMessageBean) item).alarmKey.toString();
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    //反向解析alarmkey，生成图片路径，删除本地图片
                                    SharedPreferences sp = getActivity().getSharedPreferences("pushMessage", getActivity().MODE_PRIVATE);
                                    String alarmkeyValue = sp.getString(alarmKeyString, null);

                                    if (alarmkeyValue != null) {
                                        String[] fragments = alarmkeyValue.split("::");
                                        String dateStr = fragments[4];
                                        String alarmId = fragments[5];
                                        String packageName = getActivity().getPackageName();
                                        // The suffix keeps its leading dot: for a package "a.b.c"
                                        // it is ".c", so the path starts "sdcard/.c/pushImage/".
                                        String suffix = packageName.substring(packageName.lastIndexOf("."));
                                        SharedPreferences settings = getActivity().getSharedPreferences("demoDevice", getActivity().MODE_PRIVATE);
                                        String pushId = settings.getString("pushId", null);
                                        String formatdate = null;
                                        formatdate = TimeUtils.formatDate(dateStr, "yyyy-MM-dd HH:mm:ss");
                                        // Under that folder, images are grouped by the pushId from
                                        // the "demoDevice" preferences, then by alarm id, then by
                                        // formatted time.
                                        String path = "sdcard/" + suffix + "/pushImage/" + pushId + "/" + alarmId + "/" + formatdate + "/";
                                        CommonUtils.deletePath(path);

                                        // Under imagePath/alarmId/ there are three files for each
                                        // alarm, all named by the formatted time: the base file, a
                                        // "bp" variant and a "thumb" variant.
                                        String url = imagePath + alarmId + "/";
                                        CommonUtils.deleteFile(url + formatdate + ".jpg");
                                        CommonUtils.deleteFile(url + formatdate + "bp" + ".jpg");
                                        CommonUtils.deleteFile(url + formatdate + "thumb" + ".jpg");

                                        //删除人脸对比文件
                                        if (fragments[3].equals("FaceComparision")) {
                                            int channel = Integer.parseInt(fragments[7]);
                                            String dateStr1 = dateStr.replace(" ", "");
                                            String dateStr2 = dateStr1.replace(":", "");
                                            String dateString = dateStr2.replace("-", "");
                                            String comparePath = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
                                            CommonUtils.deleteFile(comparePath + "/" + dateString + channel + "capture" + ".jpg");
                                            CommonUtils.deleteFile(comparePath + "/" + dateString + channel + "dataBase" + ".jpg");
                                            CommonUtils.deleteFile(comparePath + "/" + dateString + channel + "oriCap" + ".jpg");
                                        }
                                    }

                                    // The key is removed even when no stored value was found. The
                                    // list then reloads and reopens its first item.
                                    SharedPreferences.Editor sPE = sp.edit();
                                    sPE.remove(alarmKeyString);
                                    sPE.commit();

                                    refreshMessages(true);

                                }
                            })
                            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else if (item instanceof DoorMessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    DoorMessageBean doorMessageBean = (DoorMessageBean) item;
                                    // Door messages are deleted by their message key. The reload
                                    // does not reopen the first item.
                                    DoorMessageManager.getInstance().deleteMessage(getActivity(), doorMessageBean.mMessageKey);

                                    refreshMessages();
                                }
                            })
                            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else if (item instanceof MessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    MessageBean messageBean = (MessageBean) item;
                                    // Alarm box messages are deleted by their MessageDao id, again
                                    // without reopening the first item.
                                    MessageDao.getInstance().deleteMessage(messageBean.getmMessage().getId());

                                    refreshMessages();
                                }
                            })
                            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                return true;
            }
        });
    }

    /**
     * Each message kind keeps its read flag in a different place: CCTV messages in the
     * "pushMessage" SharedPreferences under the alarm key from field 7, door messages through
     * DoorMessageManager, and alarm box messages as the checked flag in MessageDao. Each branch
     * then reloads the list; the CCTV branch does so only if no exception occurs first.
     */
    private void markAsRead(Object selectedItem, View selectedView) {
        if (selectedItem instanceof CCTVMessageBean) {
            //取出alarmkey,存到sharedpreference中
            TextView view = (TextView) selectedView.findViewById(R.id.push_id);
            // The hint holds the full "::" message that getView copied from alarmMsg. For that
            // reason selectedView must be a row built by this adapter.
            String msg = view.getHint().toString();
            Log.i("info", "msg=" + msg);
            try {
                SharedPreferences sp = getActivity().getSharedPreferences("pushMessage", getActivity().MODE_PRIVATE);
                String[] fragments = msg.split("::");
                String alarmKey = fragments[7];
                //修改msg标记已读
                String newMsg = "";

                // Only one read flag is flipped, from "0" to "1". Face comparison messages with
                // more than 17 fields keep the flag in field 15, face detection messages with more
                // than 10 fields in field 8. Every other message tries 2, then 3, then 5
                // fields from the end, and flips the first "0" it finds. A message with too few
                // fields throws here. The catch below swallows it, so nothing is stored.
                if ((fragments[3].contains("FaceComparision") && fragments.length > 17) ||
                        (fragments[3].equals("FaceDetection") && fragments.length > 10)) {
                    int read = fragments[3].equals("FaceDetection") ? 8 : 15;
                    if ("0".equals(fragments[read])) {
                        fragments[read] = "1";
                    }
                } else {
                    if ("0".equals(fragments[fragments.length - 2])) {
                        fragments[fragments.length - 2] = "1";
                    } else if ("0".equals(fragments[fragments.length - 3])) {
                        fragments[fragments.length - 3] = "1";
                    } else if ("0".equals(fragments[fragments.length - 5])) {
                        fragments[fragments.length - 5] = "1";
                    }
                }
                // Rejoins the fields with "::" and drops the trailing separator: ["a","b"] becomes
                // "a::b::" and then "a::b".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < fragments.length; i++) {
                    sb.append(fragments[i]).append("::");
                }
                sb.delete(sb.length() - 2, sb.length());
                newMsg = sb.toString();
                Log.i("info", "newMsg=" + newMsg);
                SharedPreferences.Editor edit = sp.edit();
                // The rewritten message replaces the old one under the same alarm key, so the next
                // load shows it as read.
                edit.putString(alarmKey, newMsg);
                edit.commit();
                refreshMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (selectedItem instanceof DoorMessageBean) {
            DoorMessageBean selctedmsg = (DoorMessageBean) selectedItem;
            // Writes to the store only when the bean is unread. The in-memory flag is flipped as
            // well.
            if (selctedmsg.mIsRead == false){
                selctedmsg.mIsRead = true;
                DoorMessageManager.getInstance().markAsRead(getActivity(), selctedmsg.mMessageKey);
            }
            refreshMessages();
        } else if (selectedItem instanceof MessageBean) {
            MessageBean msgbean = (MessageBean) selectedItem;
            // The message's checked flag is set and written back through MessageDao.
            Messages msg = msgbean.getmMessage();
            msg.setChecked(true);
            MessageDao.getInstance().updateMessage(msg);
            refreshMessages();
        }
    }

    /**
     * Runs from the link-camera event with the stored selection. CCTV messages repeat the
     * read-flag flip of markAsRead; storage, battery and alarm-box alarm types then just reload
     * and return, and other types open the push detail page. Door messages are only marked read,
     * and not when they are calls. Alarm box messages are marked checked and open the page of the
     * channel that their alarm part is bound to.
     */
    private void handleItemClick(Object selectedItem, View selectedView, Bundle bundle){
        if (selectedItem instanceof CCTVMessageBean) {
            //取出alarmkey,存到sharedpreference中
            TextView view = (TextView) selectedView.findViewById(R.id.push_id);
            String msg = view.getHint().toString();
            try {
                SharedPreferences sp = getActivity().getSharedPreferences("pushMessage", getActivity().MODE_PRIVATE);
                String[] fragments = msg.split("::");
                String alarmKey = fragments[7];
                //修改msg标记已读
                String newMsg = "";

                if ((fragments[3].contains("FaceComparision") && fragments.length > 17) ||
                        (fragments[3].equals("FaceDetection") && fragments.length > 10)) {
                    int read = fragments[3].equals("FaceDetection") ? 8 : 15;
                    if ("0".equals(fragments[read])) {
                        fragments[read] = "1";
                    }
                } else {
                    if ("0".equals(fragments[fragments.length - 2])) {
                        fragments[fragments.length - 2] = "1";
                    } else if ("0".equals(fragments[fragments.length - 3])) {
                        fragments[fragments.length - 3] = "1";
                    } else if ("0".equals(fragments[fragments.length - 5])) {
                        fragments[fragments.length - 5] = "1";
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < fragments.length; i++) {
                    sb.append(fragments[i]).append("::");
                }
                sb.delete(sb.length() - 2, sb.length());
                newMsg = sb.toString();
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(alarmKey, newMsg);
                edit.commit();
                // The type is field 3 of the message; the five types listed below never open a
                // detail page from here.
                String alarmType = fragments[3];

                if (alarmType.equals("StorageNotExist") ||
                        alarmType.equals("StorageLowSpace") ||
                        alarmType.equals("StorageFailure") ||
                        alarmType.equals("BatteryLowPower") ||
                        alarmType.equals("AlarmBoxAlarm")) {
                    refreshMessages();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int type = 0;
            try {
                // The row's push_id text holds alarmPushType, as set in getView. Text that is not
                // a number leaves type 0.
                type = Integer.parseInt(view.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A "pushType" in the event bundle other than -1 replaces the row's type.
            int pushType = bundle.getInt("pushType",-1);
            if(pushType!=-1){
                type = pushType;
            }
            openPushDetail(msg, type);

        } else if (selectedItem instanceof DoorMessageBean) {
            DoorMessageBean selctedmsg = (DoorMessageBean) selectedItem;
            // Call events are left as they are; only other door events are marked read here.
            if (!"call".equals(selctedmsg.mEventType)) {
                if (selctedmsg.mIsRead == false){
                    selctedmsg.mIsRead = true;
                    DoorMessageManager.getInstance().markAsRead(getActivity(), selctedmsg.mMessageKey);
                }
            }
        } else if (selectedItem instanceof MessageBean) {
            MessageBean msgbean = (MessageBean) selectedItem;
            Messages msg = msgbean.getmMessage();
            msg.setChecked(true);
            MessageDao.getInstance().updateMessage(msg);
            // The alarm part is found by the message's device serial number and channel number,
            // and its associated channel id gives the bound device.
            AlarmPart part = AlarmPartDao.getInstance().getAlarmPart(msg.getDeviceSN(),msg.getChannelNum());
            Device device= DeviceManager.getInstance().getDeviceByChannelId(part.getAssDeviceChannelId());
            if (device!=null) {
                // Same routing as handleDoorArguments. A type 0 device opens only with an existing
                // channel. Any other type is cast to DoorDevice and opens with its id, plus the
                // channel id when the channel is found.
                if (device.getType() == 0) {
                    ChannelInfo channelInfo = ChannelDao2.getInstance().getChannelById(part.getAssDeviceChannelId());
                    if (channelInfo != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("Message", msg);
                        data.putInt("ChannelID", channelInfo.getId());
                        data.putInt("DeviceType", 0);
                        data.putBoolean("push_mode",true);
                        AccountConfig.getPageNavigator().openPage(data);
                    }
                } else {
                    ChannelInfo channelInfo = ChannelDao2.getInstance().getChannelById(part.getAssDeviceChannelId());
                    Bundle data = new Bundle();
                    if(channelInfo!=null) {
                        data.putInt("ChannelID", channelInfo.getId());
                    }
                    DoorDevice doorDevice = (DoorDevice) device;
                    data.putSerializable("Message", msg);
                    data.putInt("DeviceType", 1);
                    data.putInt("DeviceID", doorDevice.getId());
                    data.putBoolean("push_mode",true);
                    AccountConfig.getPageNavigator().openPage(data);
                }
            }
        }
    }

    /**
     * Collects display fields from the tapped message kind and posts them in a
     * "message_3page_action" event for the local detail pane. Some CCTV face messages post the
     * face detail flag instead and return early. alarmType is filled only for CCTV messages, and
     * alarmLinkDevice only for alarm box messages whose part is bound to a device.
     */
    private void openDetailPage(Object selectedItem, View selectedView){

        String messageType = "";
        String deviceType="";
        String deviceName="";
        String channelName="";
        String messageTime="";
        boolean alarmLinkDevice = false;
        String alarmType = "";

        if(selectedItem instanceof  MessageBean){
            MessageBean msgbean = (MessageBean) selectedItem;
            messageType = msgbean.getmMessage().getAlarmType();
            deviceType = "alarm";
            deviceName = msgbean.getmMessage().getDeviceName();
            channelName = msgbean.getmChannelName();
            messageTime = msgbean.getmMessage().getAlarmTime();

            // alarmLinkDevice becomes true when the part's associated channel belongs to a known
            // device.
            AlarmPart part = AlarmPartDao.getInstance().getAlarmPart(msgbean.getmMessage().getDeviceSN(),msgbean.getmMessage().getChannelNum());
            Device binddevice= DeviceManager.getInstance().getDeviceByChannelId(part.getAssDeviceChannelId());
            if(binddevice!=null){
                alarmLinkDevice = true;
            }

        }else if(selectedItem instanceof DoorMessageBean){
            DoorMessageBean selctedmsg = (DoorMessageBean) selectedItem;
            // Calls show the localized call label; other door events show their raw event type.
            // The channel name is always "Channel 1".
            messageType = "call".equals(selctedmsg.mEventType)?getString(R.string.push_door_call):selctedmsg.mEventType;
            deviceType = "door";
            deviceName = selctedmsg.mDeviceName;
            channelName = "Channel 1";
            messageTime = selctedmsg.mDateTime;
        }else if (selectedItem instanceof CCTVMessageBean) {
            CCTVMessageBean selctedmsg = (CCTVMessageBean) selectedItem;
            alarmType = selctedmsg.alarmKeyType;
            // When objectType is set, "-" and the object type name are appended, so the message
            // type becomes the alarm type followed by "-" and that name.
            messageType = selctedmsg.alarmType.toString()
                    + (selctedmsg.objectType == null || selctedmsg.objectType.equals("") ? "" : "-" + ChannelBitmaskUtil.getObjectTypeName(getContext(), selctedmsg.objectType))
                    + "";
            deviceType = "cctv";
            // alarmDevice is split on " - ": "Cam - Ch1" gives device "Cam" and channel "Ch1".
            // Without the separator the whole string becomes the device name and channelName stays
            // empty.
            String[] alarmDevices = selctedmsg.alarmDevice.toString().split(" - ");
            if (alarmDevices != null && alarmDevices.length > 1 && alarmDevices[0] != null && alarmDevices[1] != null) {
                deviceName = alarmDevices[0];
                channelName = alarmDevices[1];
            } else {
                deviceName = selctedmsg.alarmDevice;
            }
            messageTime = selctedmsg.alarmTime.toString();

            //推图
            TextView view = (TextView) selectedView.findViewById(R.id.push_id);
            // The row's push_id hint again supplies the full message for the face detail pane.
            String pushmsg = view.getHint().toString();
            // Combined face alarms always go to the face detail pane. Face comparison goes there
            // only when the message has more than 17 "::" fields. Every other case falls
            // through to the local detail pane.
            if(selctedmsg.alarmKeyType.equals("FaceComparision&FaceDetection")){
                Bundle arg = new Bundle();
                arg.putString("msg", pushmsg);
                arg.putString("pushType", "cctv");
                arg.putIntArray("linkChannelNums", linkChannelNums);
                arg.putBoolean("isFromNotification", true);
                arg.putBoolean("FaceDetection", true);
                arg.putString("message_3page_flag_key", "message_face_push_detail_fragment_flag");
                new Action("message_3page_action", arg).post();
                return;
            }
            if(selctedmsg.alarmKeyType.equals("FaceComparision")) {
                if (pushmsg.split("::").length > 17) {
                    Bundle arg = new Bundle();
                    arg.putString("msg", pushmsg);
                    arg.putString("pushType", "cctv");
                    arg.putIntArray("linkChannelNums", linkChannelNums);
                    arg.putBoolean("isFromNotification", true);
                    arg.putString("message_3page_flag_key", "message_face_push_detail_fragment_flag");
                    new Action("message_3page_action", arg).post();
                    return;
                }
            }
        }

        // The bundle reaches this point for alarm box and door messages and for CCTV messages that
        // were not routed to the face pane.
        Bundle data = new Bundle();
        data.putString("messageType",messageType);
        data.putString("deviceType",deviceType);
        data.putString("deviceName",deviceName);
        data.putString("channelName",channelName);
        data.putString("messageTime",messageTime);
        data.putBoolean("alarmLinkDevice",alarmLinkDevice);
        data.putString("alarmType",alarmType);
        data.putString("message_3page_flag_key", "message_local_push_detail_fragment_flag");
        new Action("message_3page_action", data).post();

    }

    /**
     * 清空报警盒消息
     */
    public void clearAllMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        MessageDao.getInstance().deleteAllMessages();
                        refreshMessages(true);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 清空门禁消息
     */
    public void clearAllDoorMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        DoorMessageManager.getInstance().deleteAllMessages(getActivity());
                        refreshMessages(true);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 清空全部消息
     */
    public void clearAllAlarmMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        // The wait dialog is shown before the thread starts and is dismissed from
                        // the worker once the deletes are done.
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.common_msg_wait), getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            @Override
                            public void run() {
                                PushMessageManager.getInstance(getActivity()).deleteMessages(pushType);
                                String packageName = getActivity().getPackageName();
                                String suffix = packageName.substring(packageName.lastIndexOf("."));
                                // Uses the same "sdcard/.<last package segment>/pushImage/" root
                                // as the single-message delete, here removed as a whole.
                                String path = "sdcard/" + suffix + "/pushImage/";
                                CommonUtils.deletePath(path);
                                //人脸推图 && 全部时 清空本地手机专用图片存储目录
                                if ((pushType.equals("FaceDetection")||pushType.equals("all"))&&imagePath!=null) {
                                    CommonUtils.deletePath(imagePath);
                                }
                                dismissProgressDialog();
                                getActivity().setResult(0, null);
                                DoorMessageManager.getInstance().deleteAllMessages(getActivity());
                                MessageDao.getInstance().deleteAllMessages();
                                // The reload touches views and the adapter, so it is posted back
                                // to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMessages(true);
                                    }
                                });

                            }
                        }.start();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 清空摄像头消息
     */
    public void clearAllCameraMessages() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.common_msg_wait), getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            @Override
                            public void run() {
                                PushMessageManager.getInstance(getActivity()).deleteMessages(pushType);
                                String packageName = getActivity().getPackageName();
                                String suffix = packageName.substring(packageName.lastIndexOf("."));
                                String path = "sdcard/" + suffix + "/pushImage/";
                                CommonUtils.deletePath(path);
                                //人脸推图 && 全部时 清空本地手机专用图片存储目录
                                if ((pushType.equals("FaceDetection")||pushType.equals("all"))&&imagePath!=null) {
                                    CommonUtils.deletePath(imagePath);
                                }
                                dismissProgressDialog();
                                getActivity().setResult(0, null);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMessages(true);
                                    }
                                });
                            }
                        }.start();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    //头部title栏
    private AlarmTypePopup alarmTypePopup;
    /**
     * Builds the title bar. It is hidden when the "hidden_title" argument is true. It has a back
     * button that refreshes the host activity, a centre area that opens the alarm-type popup, and
     * a clear-all button. The popup offers four filters; picking one sets the centre text and
     * pushType and reloads.
     */
    private void setupTitleBar(View rootView){
        final RelativeLayout titlebar = (RelativeLayout) rootView.findViewById(android.support.v4.R.id.title);
        if(getArguments() != null && getArguments().getBoolean("hidden_title")) {
            titlebar.setVisibility(View.GONE);
        } else {
            titlebar.setVisibility(View.VISIBLE);
        }

        ImageView btnLeft = (ImageView) titlebar.findViewById(R.id.title_left_image);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.refreshHostActivity(PushFragment_pad.this);
            }
        });

        final TextView centerView = (TextView) titlebar.findViewById(R.id.title_center);
        centerView.setText(R.string.fun_event_list);

        final ImageView imageArrowView = (ImageView) rootView.findViewById(R.id.title_center_image);
        imageArrowView.setVisibility(View.GONE);

        // alarmTypePopup is read when the tap happens, and it is created at the end of this
        // method, so the listener can rely on it once setup has finished.
        rootView.findViewById(R.id.title_center_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageArrowView.setSelected(true);
                alarmTypePopup.showAsDropDown(titlebar, 0, 0);
                if (CCTVMainActivity.instance != null) {
                    CCTVMainActivity.instance.onAlarmTypePopupShown();
                }
            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.title_right_image);
        btnRight.setBackgroundResource(R.drawable.title_btn_clearall);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clear ignores messageMode. Besides the pushType messages, pushImage and
                // imagePath, it removes the snapshot faceComparision folder. It leaves door and
                // MessageDao messages in place and reloads without reopening the first item.
                if (messages == null || messages.size() == 0) {
                    showToast(R.string.push_no_data, 0);
                    return;
                }
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(R.string.common_msg_del_allpush_confirm)
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int whichButton) {
                                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.common_msg_wait), getString(R.string.common_msg_wait));
                                progressDialog.setCancelable(false);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        PushMessageManager.getInstance(getActivity()).deleteMessages(pushType);
                                        String packageName = getActivity().getPackageName();
                                        String suffix = packageName.substring(packageName.lastIndexOf("."));
                                        String path = "sdcard/" + suffix + "/pushImage/";
                                        CommonUtils.deletePath(path);
                                        //人脸推图 清空本地手机专用图片存储目录
                                        if (pushType.equals("FaceDetection")||pushType.equals("all")) {
                                            CommonUtils.deletePath(imagePath);
                                        }
                                        //删除人脸比对图片存储目录
                                        String comparePath = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
                                        CommonUtils.deletePath(comparePath);
                                        dismissProgressDialog();
                                        getActivity().setResult(0, null);

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshMessages();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        })
                        .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // Each item's value becomes pushType when it is picked; "all" matches the starting value
        // set in setupViews.
        ArrayList<AlarmTypeItem> list = new ArrayList<>();
        AlarmTypeItem all = new AlarmTypeItem();
        all.setName(getString(R.string.push_all_alarm));
        all.setValue("all");
        list.add(all);

        AlarmTypeItem faceDetection = new AlarmTypeItem();
        faceDetection.setName(ChannelBitmaskUtil.getAlarmTypeName(getActivity(), "FaceDetection"));
        faceDetection.setValue("FaceDetection");
        list.add(faceDetection);

        AlarmTypeItem videoMotion = new AlarmTypeItem();
        videoMotion.setName(ChannelBitmaskUtil.getAlarmTypeName(getActivity(), "VideoMotion"));
        videoMotion.setValue("VideoMotion");
        list.add(videoMotion);

        AlarmTypeItem others = new AlarmTypeItem();
        others.setName(getString(R.string.push_other_alarm));
        others.setValue("other");
        list.add(others);

        int height = getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height);
        alarmTypePopup = new AlarmTypePopup(getActivity(), list, -1, height);
        alarmTypePopup.setListener(new AlarmTypePopup.OnAlarmTypeSelectedListener() {
            @Override
            public void onDismiss() {
                imageArrowView.setSelected(false);
                if (CCTVMainActivity.instance != null) {
                    CCTVMainActivity.instance.onAlarmTypePopupDismissed();
                }
            }
            @Override
            public void onClick(AlarmTypeItem item) {
                centerView.setText(item.getName());
                // Changing the filter reloads at once but does not reopen the first item.
                pushType = item.getValue();
                refreshMessages();
            }
        });
    }

    /**
     * Left empty; load results arrive through the Handler created in refreshMessages.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Free space is available blocks times block size, and it must exceed 30 * 1024 * 1024 =
     * 31,457,280 bytes. With 4096-byte blocks that means more than 7680 free blocks.
     */
    private boolean hasEnoughStorage() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize > 30 * 1024 * 1024;
    }

    /**
     * 查看推送消息
     */
    private void openPushDetail(String msg, final int type){
        if (type == 2 ||
                type == 3) {
            launchPushDetail(msg,type);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            switch (type) {
                case 0:
                    if (hasEnoughStorage()) {
                        launchPushDetail(msg,type);
                    } else {
                        showToast(R.string.common_msg_sdcard_full, 0);
                    }
                    break;
                case 1:
                    launchPushDetail(msg,type);
                    break;
                default:
                    break;
            }
        } else {
            showToast(R.string.pb_sdcard_not_exist, 0);
        }
    }

    /**
     * Opens the push detail page through the page navigator with the raw message, its type and
     * linkChannelNums, flagged as coming from a notification. The message is split first and field
     * 3 is read, so it needs at least four "::" fields.
     */
    private void launchPushDetail(String msg,final int type){
        final String mMsg = msg;
        String[] data = mMsg.split("::");
        final String alarmType = data[3];

        Bundle arg = new Bundle();
        arg.putString("msg", msg);
        arg.putInt("pushType", type);
        arg.putSerializable("linkChannelNums", linkChannelNums);
        arg.putBoolean("is_from_notify",true);
        AccountConfig.getPageNavigator().openPage(arg);
    }

    /**
     * The field is cleared only when the dialog was showing. A dialog that was created but is
     * hidden stays referenced, and the alarm-cancel click reuses it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void loadMessageMode(){
        messageMode = MessagePreferenceHelper.getInstance().getMessageMode();
    }

    /**
     * The mode is always saved, but the list reloads only when the mode differs from the current
     * one, so setting the same mode again costs no load.
     */
    public void setMessageMode(int mode) {
        MessagePreferenceHelper.getInstance().saveMessageMode(mode);
        if(messageMode != mode) {
            messageMode = mode;
            refreshMessages();
        }
    }

    /**
     * Reads the fragment's messages list directly, and getCount returns its size. It also
     * remembers one selected item, so the matching row is drawn as selected.
     */
    private class MessageListAdapter extends ArrayAdapter<Object>
            implements FaceImageDownloadTask.OnDownloadResultListener {
        private LayoutInflater inflater;
        private int layoutResId;
        private Object selectedItem;

        public MessageListAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);

            layoutResId = resource;
        }

        public void setSelectedItem(Object item){
            selectedItem = item;
        }

        /**
         * Compares identity fields, not references. Alarm box messages match by MessageDao id,
         * door messages by message key, and CCTV messages by device, channel, alarm type, time and
         * alarm id together. A null selection, or two items of different kinds, never match.
         */
        private boolean isSameMessage(Object selectedItem, Object newItem){
            boolean isTheSame = false;
            if(selectedItem!=null) {
                if ((newItem instanceof MessageBean) && (selectedItem instanceof MessageBean)) {
                    MessageBean old = (MessageBean) selectedItem;
                    MessageBean now = (MessageBean) newItem;
                    isTheSame = old.getmMessage().getId() == now.getmMessage().getId();
                } else if ((newItem instanceof DoorMessageBean) && (selectedItem instanceof DoorMessageBean)) {
                    DoorMessageBean old = (DoorMessageBean) selectedItem;
                    DoorMessageBean now = (DoorMessageBean) newItem;
                    isTheSame = old.mMessageKey.equals(now.mMessageKey);
                } else if ((newItem instanceof CCTVMessageBean) && (selectedItem instanceof CCTVMessageBean)) {
                    CCTVMessageBean old = (CCTVMessageBean) selectedItem;
                    CCTVMessageBean now = (CCTVMessageBean) newItem;
                    isTheSame = old.deviceId.equals(now.deviceId) && old.channelNum.equals(now.channelNum)
                            && old.alarmType.equals(now.alarmType)
                            && old.alarmTime.equals(now.alarmTime)
                            && old.alarmId.equals(now.alarmId);
                }
            }
            return isTheSame;
        }

        @Override
        public int getCount(){
            return messages.size();
        }

        class MessageViewHolder {
            View itemRootView;
            TextView pushIdView;
            TextView deviceView;
            TextView timeView;
            TextView typeNameView;
            ImageView typeIconView;
            ImageView thumbView;
            ImageView unreadTagView;
            View dividerView;

        }

        /**
         * Only logs the result: 0 means the download worked, -1 that the picture already existed,
         * and any other code a failure.
         */
        @Override
        public void onDownloadResult(int resultCode, String fid, String savepath) {
            if(resultCode == 0){
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
            } else if(resultCode == -1) {
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
            } else {
                LogHelper.d("DownFacePictureTask", "下载图片失败："+ resultCode, null);
            }
        }

        /**
         * A convertView is reused through the MessageViewHolder in its tag. Each message kind's
         * branch sets the read marker, icon, texts and thumbnail visibility for the row.
         */
        @Override
        public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
            MessageViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new MessageViewHolder();
                convertView = inflater.inflate(layoutResId, null);

                viewHolder.itemRootView = convertView.findViewById(R.id.push_item_root);

                viewHolder.pushIdView = (TextView) convertView.findViewById(R.id.push_id);
                viewHolder.deviceView = (TextView) convertView.findViewById(R.id.push_device);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.push_time);
                viewHolder.typeNameView = (TextView) convertView.findViewById(R.id.push_type_name);
                viewHolder.typeIconView = (ImageView) convertView.findViewById(R.id.push_type);
                viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.push_img);
                viewHolder.unreadTagView = (ImageView) convertView.findViewById(R.id.read_tag);
                viewHolder.dividerView = convertView.findViewById(R.id.line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MessageViewHolder) convertView.getTag();
            }
            viewHolder.dividerView.setVisibility(View.GONE);

            Object msgObject = messages.get(paramInt);
            // Rows are highlighted by identity match with the adapter's selection, so the
            // highlight follows the same message after a reload.
            if(isSameMessage(selectedItem, msgObject)){
                viewHolder.itemRootView.setSelected(true);
            }else{
                viewHolder.itemRootView.setSelected(false);
            }

            if (msgObject instanceof MessageBean) {
                MessageBean msgbean = (MessageBean) msgObject;
                String alarmType = msgbean.getmMessage().getAlarmType();
                String time = msgbean.getmMessage().getAlarmTime();
                int channelNum = msgbean.getmMessage().getChannelNum();
                boolean isread = msgbean.getmMessage().getChecked();

                String mChannelName = msgbean.getmChannelName();

                // Read and unread rows differ only in the unread marker; the icon and text colours
                // are the same in both cases.
                if (isread) {
                    viewHolder.unreadTagView.setVisibility(View.GONE);
                    viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_alrambox_n);
                    viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                    viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    viewHolder.unreadTagView.setVisibility(View.VISIBLE);
                    viewHolder.unreadTagView.setImageResource(R.drawable.message_list_unread_n);
                    viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_alrambox_n);
                    viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                    viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                }
                // "AlarmLocal" gets the alarm box intrusion label; other types are named through
                // ChannelBitmaskUtil.
                if ("AlarmLocal".equals(alarmType)) {
                    viewHolder.typeNameView.setText(getContext().getResources().getString(R.string.push_type_alarmbox_invade));
                } else {
                    viewHolder.typeNameView.setText(ChannelBitmaskUtil
                            .getAlarmTypeName(getContext(), alarmType));
                }
                // Without a channel name, channel 0 shows the device name. For AreaAlarm and
                // ZoneModuleLost it also shows the means, area and zone numbers. A nonzero channel
                // n shows the name, "_", the channel label and n + 1, so channel 2 appears as 3.
                // With a channel name the row shows the name, "_" and that channel name, except
                // RCEmergencyCall on channel 0, which shows just the device name.
                if (mChannelName == null) {
                    if (channelNum == 0) {
                        if ("AreaAlarm".equals(alarmType)
                                || "SystemTamper".equals(alarmType)
                                || "ZoneModuleLost".equals(alarmType)
                                || "ACLoss".equals(alarmType)) {
                            if(msgbean.getmMessage()!=null){
                                if("SystemTamper".equals(alarmType) || "ACLoss".equals(alarmType)){
                                    viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName());
                                }else {
                                    viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName() + " " + msgbean.getmMessage().getMeans()
                                            + " Area" + msgbean.getmMessage().getAreaNo() + " Zone" + msgbean.getmMessage().getZoneNo());
                                }
                            }else{
                                viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName());
                            }
                        } else {
                            viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName());
                        }
                    } else {
                        viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName() + "_" + getContext().getResources().getString(R.string.remote_chn_num) + (channelNum + 1));
                    }
                } else {
                    if (channelNum == 0 && alarmType.equals("RCEmergencyCall")) {
                        viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName());
                    } else {
                        viewHolder.deviceView.setText(msgbean.getmMessage().getDeviceName() + "_" + mChannelName);
                    }
                }

                viewHolder.timeView.setText(time);
                viewHolder.thumbView.setVisibility(View.GONE);

            }else if (msgObject instanceof DoorMessageBean) {
                DoorMessageBean selctedmsg = (DoorMessageBean) msgObject;
                // Call events use the answered state for their icon and the fixed call label.
                // Other door events use the VTO icon and their raw event type.
                if ("call".equals(selctedmsg.mEventType)) {
                    if (selctedmsg.mIsRead == true) {
                        viewHolder.unreadTagView.setVisibility(View.GONE);
                    }else {
                        viewHolder.unreadTagView.setVisibility(View.VISIBLE);
                        viewHolder.unreadTagView.setImageResource(R.drawable.message_list_unread_n);
                    }

                    if (selctedmsg.mAnswered) {
                        viewHolder.typeIconView.setImageResource(R.drawable.hd_message_list_no_answering_d);
                        viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                        viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                    } else {
                        viewHolder.typeIconView.setImageResource(R.drawable.hd_message_list_no_answering_n);
                        viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                        viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                    }
                    viewHolder.typeNameView.setText(R.string.push_door_call);
                    viewHolder.deviceView.setText(selctedmsg.mDeviceName);
                    viewHolder.timeView.setText(selctedmsg.mDateTime);
                    viewHolder.thumbView.setVisibility(View.GONE);

                }else {
                    if (selctedmsg.mIsRead == true) {
                        viewHolder.unreadTagView.setVisibility(View.GONE);
                        viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_vto_n);
                        viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                        viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                    }else {
                        viewHolder.unreadTagView.setVisibility(View.VISIBLE);
                        viewHolder.unreadTagView.setImageResource(R.drawable.message_list_unread_n);
                        viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_vto_n);
                        viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                        viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                    }
                    viewHolder.typeNameView.setText(selctedmsg.mEventType);
                    viewHolder.deviceView.setText(selctedmsg.mDeviceName);
                    viewHolder.timeView.setText(selctedmsg.mDateTime);
                    viewHolder.thumbView.setVisibility(View.GONE);
                }
            }
            else if (msgObject instanceof CCTVMessageBean) {
                CCTVMessageBean selctedmsg = (CCTVMessageBean) msgObject;
                // For CCTV rows the device id is the DeviceManager id used below to start the face
                // download.
                String sn = selctedmsg.deviceId.toString();
                String channelNum = selctedmsg.channelNum.toString();
                String alarmId = selctedmsg.alarmId.toString();// alarmId在图片推送时作为目录名
                String alarmDevice = selctedmsg.alarmDevice.toString();
                String alarmTime = selctedmsg.alarmTime.toString();
                String alarmType = selctedmsg.alarmType.toString();
                String alarmKeyType= selctedmsg.alarmKeyType.toString();

                // An alarmRead of "1" means read; any other value shows the unread marker.
                String alarmRead = selctedmsg.alarmRead.toString();
                String value = !TextUtils.isEmpty(selctedmsg.value) ? selctedmsg.value.toString() : "" ;
                //"1"为已读
                if(alarmRead.equals("1")){
                    viewHolder.unreadTagView.setVisibility(View.GONE);
                    viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_livepreview_n);
                    viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                    viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                }else{
                    viewHolder.unreadTagView.setVisibility(View.VISIBLE);
                    viewHolder.unreadTagView.setImageResource(R.drawable.message_list_unread_n);
                    viewHolder.typeIconView.setImageResource(R.drawable.hd_common_list_livepreview_n);
                    viewHolder.deviceView.setTextColor(Color.rgb(255, 255, 255));
                    viewHolder.typeNameView.setTextColor(Color.rgb(255, 255, 255));
                }

                String alarmMsg = selctedmsg.alarmMsg.toString();

                int index = alarmTime.indexOf("-");
                final String mAlarmKey = alarmTime.substring(index + 1);
                String alarmPushType = selctedmsg.alarmPushType.toString();

                // The full message is stored as the push_id hint and the push type as its text.
                // markAsRead, handleItemClick and openDetailPage read them back from the row view.
                viewHolder.pushIdView.setHint(alarmMsg);
                viewHolder.pushIdView.setText(alarmPushType);
                viewHolder.deviceView.setText(alarmDevice);
                viewHolder.timeView.setText(alarmTime);
                // Without a value, the label is the alarm type followed by the part, object type
                // and VM type names, each only when set. With a value, the label is rendered as
                // HTML with the value in red after the type.
                if(TextUtils.isEmpty(selctedmsg.value)){
                    viewHolder.typeNameView.setText(
                            alarmType + (selctedmsg.mPart == null || selctedmsg.mPart.equals("") ? "" : ChannelBitmaskUtil.getPartName(getContext(), selctedmsg.mPart))
                                    + (selctedmsg.objectType == null || selctedmsg.objectType.equals("") ? "" : ChannelBitmaskUtil.getObjectTypeName(getContext(), selctedmsg.objectType))
                                    + (selctedmsg.vmTYpe == null || selctedmsg.vmTYpe.equals("") ? "" : ChannelBitmaskUtil.getVmTypeName(getContext(), selctedmsg.vmTYpe))
                                    + "");
                }else{
                    //带数值的报警，数值以红色显示
                    viewHolder.typeNameView.setText(Html.fromHtml(alarmType+" <font color=\"#FF0000\">"+ value +"</font>"));
                }
                viewHolder.thumbView.setVisibility(View.GONE);
                // Face detection and face over-heating rows show a placeholder, then the thumbnail
                // named by the alarm time under imagePath/alarmId/. Every other row hides the
                // thumbnail.
                if (alarmKeyType.equals("FaceDetection") || alarmKeyType.equals("FaceOverHeating")) {

                    viewHolder.thumbView.setVisibility(View.VISIBLE);
                    viewHolder.thumbView.setImageResource(R.drawable.message_eventlist_face);
                    String position = String.valueOf(paramInt);
                    // The row position is stored on the thumbnail view as a string tag and is also
                    // given to the download task.
                    viewHolder.thumbView.setTag(position);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date formatdate = null;
                    try {
                        // If alarmTime cannot be parsed, formatdate stays null and the calendar
                        // keeps the current time, so the file name is built from now.
                        formatdate = formatter.parse(alarmTime);//报警时间
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (formatdate != null) {
                        calendar.setTime(formatdate);
                    }
                    int yearInt = calendar.get(Calendar.YEAR);
                    // Calendar months count from 0, hence the + 1.
                    int monthInt = calendar.get(Calendar.MONTH) + 1;
                    int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
                    int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
                    int minuteInt = calendar.get(Calendar.MINUTE);
                    int secondInt = calendar.get(Calendar.SECOND);
                    // Each part is zero-padded to a fixed width, giving a 14-digit name: minute 5
                    // becomes "05" and the year keeps four digits.
                    String fileName = String.format("%04d%02d%02d%02d%02d%02d",
                            yearInt, monthInt, dayInt, hourInt, minuteInt, secondInt);

                    //目录：.../alarmId/...
                    String filePathStr = imagePath + alarmId + "/";
                    final String fileStr = filePathStr + fileName + ".jpg";
                    final String thumStr = filePathStr + fileName + "thumb" + ".jpg";

                    // When the thumbnail file exists it is decoded, scaled to 64x64 and shown.
                    // Otherwise a FaceImageDownloadTask is started for the device, with the
                    // channel number minus 1 and the picture and thumbnail paths computed here,
                    // and it reports to onDownloadResult.
                    if (new File(thumStr).exists()) {
                        thumbnailBitmap = BitmapFactory.decodeFile(thumStr, null);
                        if (thumbnailBitmap != null) {
                            LogHelper.d("DownFacePictureTask", "alarmId：" + alarmId + ",本地缩略图已存在，直接显示" + thumbnailBitmap.getWidth() + "," + thumbnailBitmap.getHeight(), null);
                            //缩放为64x64的缩略图后再显示
                            thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, 64, 64, false);
                            viewHolder.thumbView.setImageBitmap(thumbnailBitmap);
                        }
                    } else {
                        Integer devId = Integer.parseInt(sn);
                        Device device = DeviceManager.getInstance().getDeviceById(devId);
                        FaceImageDownloadTask task = new FaceImageDownloadTask(10, viewHolder.thumbView,
                                device, Integer.parseInt(channelNum) - 1, position, filePathStr, fileStr, thumStr, alarmTime, this);
                        task.executeOnExecutor(Executors.newCachedThreadPool());
                    }


                } else {
                    viewHolder.thumbView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    @Override
    public void onPushReceived() {
        LogHelper.i("info", "onReceive", null);
        if (messageAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(isVisible()) {
                            refreshMessages();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Varargs flag: refreshMessages() or refreshMessages(false) only reload, and
     * refreshMessages(true) also opens the first message afterwards. Nothing happens without a
     * context. The header label follows messageMode, a wait dialog is shown, and
     * MessageLoader.load receives a new Handler. That Handler is bound to the calling thread's
     * looper, so handleMessage applies the result on that thread.
     */
    private void refreshMessages(boolean... isDefault){
        //isDefault为true时，加载完成后默认打开第一条消息
        if (getContext() != null) {
            if (messageMode == 0) {
                modeNameView.setText(R.string.push_all_message);
            }else if (messageMode == 1) {
                modeNameView.setText(R.string.push_camera_message);
            } else if (messageMode == 2) {
                modeNameView.setText(R.string.push_vto_message);
            } else {
                modeNameView.setText(R.string.push_box_message);
            }
                showProgressDialog(R.string.common_msg_wait, false);
                Handler mhanHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The alarm-cancel button is visible only while the loader holds at least
                        // one alarm message.
                        if (MessageLoader.getInstance().getAlarmMessages().size() > 0) {
                            alarmCancelView.setVisibility(View.VISIBLE);
                        } else {
                            alarmCancelView.setVisibility(View.GONE);
                        }
                        if (messages == null) {
                            messages = new ArrayList<>();
                        } else {
                            // Cleared and refilled in place, because the adapter holds this same
                            // list object.
                            messages.clear();
                        }
                        messages.addAll(MessageLoader.getInstance().getMessageList());
                        messageAdapter.notifyDataSetChanged();
                        updateEmptyView();
                        // The first message is opened only after the new list is in place, so row
                        // 0 is the freshly loaded item.
                        if(isDefault != null && isDefault.length > 0 && isDefault[0]) {
                            openFirstMessage();
                        }
                        handleItemRefreshDone();
                    }
                };
                MessageLoader.getInstance().load(getActivity(), messageMode, pushType, mhanHandler);
        }
    }

    /**
     * Backs the alarm-cancel popup list and shows each device's name; getItemId returns the
     * position.
     */
    public class DeviceListAdapter extends BaseAdapter{
        private Context context;
        private List<Device> devices;
        private LayoutInflater inflater;

        public DeviceListAdapter(Context context, List<Device> devices){
            this.context = context;
            this.devices = devices;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.alarm_cancle_item_pad,null);
                holder = new DeviceViewHolder();

                holder.deviceNameView = (TextView)convertView.findViewById(R.id.device_name);
                convertView.setTag(holder);
            }else{
                holder = (DeviceViewHolder) convertView.getTag();
            }

            holder.deviceNameView.setText(devices.get(position).getDeviceName());
            return convertView;
        }

        class DeviceViewHolder{
            TextView deviceNameView;
        }
    }

    /**
     * Builds the alarm-cancel popup once. Its list holds the type 2 devices known at this moment,
     * and the list is three rows of 48dp tall: if 48dp is 72 px, the list is 216 px. An empty
     * header view occupies position 0, so the click handler subtracts 1 to reach the adapter item.
     * The popup is the screen width minus left_menu_width.
     */
    private void initAlarmCancelPopup(){

        View alarmCancelmenu = View.inflate(activity, R.layout.menu_alarm_cancle_pad, null);
        int popupHeight = CommonUtils.dp2px(activity,48.0F)*3;
        ListView listView = (ListView)alarmCancelmenu.findViewById(R.id.favorite_list);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,popupHeight);
        listView.setLayoutParams(lp);
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(new View(getActivity()));
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(2);
        final DeviceListAdapter deviceListAdapter = new DeviceListAdapter(activity, devices);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One dialog covers the cancel request. While it is showing, further taps return
                // at once, so a second AlarmCancelTask is not started from this list.
                if(progressDialog==null){
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.common_msg_wait));
                    progressDialog.setCancelable(false);
                }else {
                    //告警撤防进行中时不再响应点击
                    if(progressDialog.isShowing()){
                        return ;
                    }
                    progressDialog.setMessage(getString(R.string.common_msg_wait));
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
                // Position 1 is the first device because of the header view.
                Device dev = (Device) deviceListAdapter.getItem(position - 1);
                if (dev != null) {
                    new AlarmCancelTask(dev, PushFragment_pad.this).execute();
                }
            }
        });
        int width = activity.getWindowManager().getDefaultDisplay().getWidth()- activity.getResources().getDimensionPixelSize(R.dimen.left_menu_width);

        alarmCancelPopup = new PopupWindow(alarmCancelmenu, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The background drawable, outside touch and focus together let a tap outside the popup or
        // the back key dismiss it.
        alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        alarmCancelPopup.setOutsideTouchable(true);
        alarmCancelPopup.setFocusable(true);
    }

    @Override
    public void onAlarmCancelResult(int result) {
        dismissProgressDialog();
        if(result==0){
            showToast(R.string.alarmbox_message_cancel_alarm_success, 20*1000);
        }else {
            showToast(R.string.alarmbox_message_cancel_alarm_failed, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_subscribe_btn:
                Bundle args = new Bundle();
                args.putString("message_3page_flag_key", "message_subscribe_flag");
                new Action("message_3page_action", args).post();
                break;
        }
    }
}
