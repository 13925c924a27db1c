/*
 * Shows the alarm messages of one device child (a channel or similar sub-unit) for a single day,
 * and lets the user page through them, select, delete and mark them read. Data first comes from
 * the local AlarmMessageProvider cache. Pull-down and pull-up then fetch newer or older pages of
 * up to 100 messages from the message server, stitch them into the cache by setting head and tail
 * query flags, and reload the cache through the inherited messageService. Each fetch or delete
 * runs as a BusinessTask on one TaskQueue and reports back through a BaseHandler using what 1 for
 * success and 2 for failure. Edit mode, selection, deletion, marking and new-push notices arrive
 * as MessageCenterEvent codes, and the fragment posts its own state changes back on the same
 * EventBus. The destroyed flag and the handler fields are shared with the background tasks, so
 * onDestroy can stop late results from touching the cache or the views.
 */
package com.mm.android.messagemodulepad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.mm.android.provider.AccountConfig;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.handler.BaseHandler;
import com.mm.android.messagemodule.helper.AlarmMessageHelper;
import com.mm.android.messagemodule.helper.AlarmPushMessage;
import com.mm.android.messagemodule.provider.AlarmMessageProvider;
import com.mm.android.messagemodule.provider.ChildTypeHelper;
import com.mm.android.messagemodule.ui.activity.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.activity.BaseMessageFragment;
import com.mm.android.messagemodule.ui.activity.DetailActivity;
import com.mm.android.messagemodulepad.adapter.AlarmMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseCommonAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.BusinessTask;
import com.mm.android.mobilecommon.task.TaskQueue;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Subscriber;

public class AlarmMessageFragmentChild_pad extends BaseMessageFragment<UniAlarmMessageInfo> implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseCommonAdapter.OnItemDeleteListener {

    /**
     * Bundle keys read back in initArguments; the device type is stored under the literal
     * "deviceType" instead of a constant, so both sides must keep that spelling.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";

    private String deviceType;
    private String deviceId;
    private String childId;
    private String childName;

    /**
     * Bounds of the day being shown, in "yyyy-MM-dd HH:mm:ss". They are set once in initArguments
     * and used for every cache lookup, server query and time-range delete.
     */
    private String startTime = null;
    private String endTime = null;

    /**
     * Push notices for this device and child that arrived since the last pull-down or banner tap.
     * It drives the banner text and whether the banner is shown again after edit mode ends.
     */
    private int newMessageCount;

    private TextView newMessageNumView;

    private View newMessageLayout;
    /**
     * One handler each for the first cache load, newer pages and older pages. Background tasks
     * copy the field into a local before use, because onDestroy releases and nulls these fields on
     * the main thread while a task may still be running.
     */
    private BaseHandler initHandler;
    private BaseHandler newerHandler;
    private BaseHandler olderHandler;
    /**
     * Set in onDestroy and checked by background tasks before they write to the cache, so a late
     * result cannot change the cache after the fragment has gone.
     */
    private boolean destroyed;
    /**
     * Created only when arguments exist. Every loader checks it for null, so a fragment built
     * without arguments never starts a task.
     */
    private TaskQueue taskExecutor;

    /**
     * The time may be null, and then initArguments falls back to today's midnight as the start of
     * the window.
     */
    public static AlarmMessageFragmentChild_pad newInstance(Date time, String id, String deviceId, String type, String name) {
        AlarmMessageFragmentChild_pad fragment = new AlarmMessageFragmentChild_pad();

        Bundle args = new Bundle();
        args.putSerializable(alarmTimeKey, time);
        args.putString(childIdKey, id);
        args.putString(deviceIdKey, deviceId);
        args.putString(childNameKey, name);
        args.putString("deviceType", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must be inflated first, because initViews uses the inherited
        // pullToRefreshListView. initArguments must come before the adapter is built, since
        // createAdapter and the swipe check read deviceType, deviceId and childId.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initArguments();
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after the view exists, because its handler sets the adapter
        // on the list and starts a refresh.
        loadData();
    }

    private void initArguments() {
        if (getArguments() != null) {
            // destroyed is reset only here, inside the arguments branch, together with the
            // creation of the task queue.
            destroyed = false;
            this.childId = getArguments().getString(childIdKey);
            this.deviceId = getArguments().getString(deviceIdKey);
            this.deviceType = getArguments().getString("deviceType");
            this.childName = getArguments().getString(childNameKey);
            // The window runs from the alarm time itself, or from today's 00:00:00 when no time is
            // given, up to 23:59:59 of that same day. For example, an alarm at 14:30:05 gives
            // start "…14:30:05" and end "…23:59:59".
            Date alarmDate = (Date) getArguments().getSerializable(alarmTimeKey);
            Calendar beginCal = Calendar.getInstance();
            Date beginDate;
            if (alarmDate != null) {
                beginCal.setTime(alarmDate);
                beginDate = alarmDate;
            } else {
                beginCal.set(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH), beginCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                beginDate = beginCal.getTime();
            }
            // This reuses the calendar already set to the start day, so the end always falls on
            // the same date as the start. Milliseconds are left as they were, but the
            // second-precision format below drops them.
            beginCal.set(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH), beginCal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            Date endDate = beginCal.getTime();

            startTime = TimeUtils.formatDate(beginDate, "yyyy-MM-dd HH:mm:ss");
            endTime = TimeUtils.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");

            taskExecutor = new TaskQueue();
            // Tells listeners right away whether swipe actions are allowed, using the same
            // share-state rule that createAdapter applies to the adapter.
            notifySweepEnable(deviceType, deviceId, childId);
        }
    }

    private void initViews(View view) {
        setupListView();
        bindViews(view);
        // The list begins in non-editable, pull-down-only mode, and allowEditMode turns editing
        // back on only when the first load finds messages.
        forbidEditMode();
    }

    private void setupListView() {
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        // A zero cache colour hint keeps the list from painting a solid background while it
        // scrolls.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
    }

    private void bindViews(View view) {
        newMessageNumView = (TextView) view.findViewById(R.id.unknow_message_num);
        newMessageLayout = view.findViewById(R.id.unknow_new_layout);
        // The dismiss control only hides the banner and leaves newMessageCount as it is, so the
        // banner can come back when edit mode ends.
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    private void loadData() {
        // Receives the cached list for the day. If it has entries, the adapter is rebuilt from a
        // copy of the list and editing is allowed. With or without data, a refresh then starts so
        // the server is asked for newer messages; any other what only shows a failure toast.
        initHandler = new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The task may finish after the fragment has been detached, so view work is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    hideLoadingView();
                    if (msg.what == 1) {
                        List<UniAlarmMessageInfo> messageList = (List<UniAlarmMessageInfo>) msg.obj;
                        if (messageList != null && !messageList.isEmpty()) {
                            allowEditMode();
                            adapter = createAdapter(new ArrayList<>(messageList));
                            pullToRefreshListView.setAdapter(adapter);
                        }
                        startRefresh();
                    } else {
                        showToast(R.string.message_message_initfailed, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        BusinessTask task = new BusinessTask(initHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Reads only the local cache for the day window. The child type is converted to
                // its ordinal, which is the channel-type key the provider and server calls use
                // throughout this class.
                List<UniAlarmMessageInfo> result = AlarmMessageProvider.getInstance().getAlarmMessages(
                        ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                        startTime, endTime);
                // Cached rows are stamped with this fragment's device, child, name and type before
                // display, the same way server results are in queryMessages.
                assignChildInfo(deviceId, childId, childName, result);
                BaseHandler currentHandler = initHandler;
                if (currentHandler != null) {
                    currentHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        if (taskExecutor != null) {
            taskExecutor.execute(task);
        }
    }

    private void loadNewerMessages() {
        if (newerHandler == null) {
            // The handler is created once and reused by later pulls; onDestroy releases it and
            // sets it to null.
            newerHandler = new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isInactive()) {
                        handleNewer(msg);
                    }
                }
            };
        }
        BusinessTask task = new BusinessTask(newerHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Position 0 of the adapter is used as the newest message. Its id becomes the end
                // bound of the server query, so only messages newer than what is shown come back.
                // -1 means nothing is shown and asks for the newest page of the day.
                long startId = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> firstMessages = adapter.getData();
                    if (firstMessages != null && !firstMessages.isEmpty()) {
                        startId = firstMessages.get(0).getId();
                    }
                }
                // The stored window strings are parsed to milliseconds and re-formatted into the
                // server's request time format. The start id is -1 and the end id is the newest
                // shown id, and queryMessages caps the page at 100.
                List<UniAlarmMessageInfo> theNewest = queryMessages(
                        ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                        TimeUtils.formatRequestTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.formatRequestTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1, startId);
                // A pull that finishes after destroy skips both the cache write and the cache
                // reload.
                if (!destroyed) {
                    if (theNewest != null && !theNewest.isEmpty()) {
                        saveMessagesNewer(theNewest,
                                ChildTypeHelper.getChildType(deviceType).ordinal(), startId);
                    }
                    // Whether or not the server returned anything, the day's list is reloaded from
                    // the cache. A non-empty result goes to handleNewer as what 1, an empty one as
                    // what 2 with 4003 in both args, and an error as a bare what 2.
                    messageService.loadCachedAlarmMessages(
                            ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                            startTime, endTime, new Subscriber() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    BaseHandler currentHandler = newerHandler;
                                    if (currentHandler != null) {
                                        currentHandler.obtainMessage(2).sendToTarget();
                                    }
                                }

                                @Override
                                public void onNext(Object userMessages) {
                                    handleMessages((List<UniAlarmMessageInfo>) userMessages);
                                }

                                public void handleMessages(List<UniAlarmMessageInfo> messages) {
                                    BaseHandler currentHandler = newerHandler;
                                    if (currentHandler != null) {
                                        if (messages != null && !messages.isEmpty()) {
                                            currentHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                                        } else {
                                            currentHandler.obtainMessage(2, 4003, 4003, messages).sendToTarget();
                                        }
                                    }
                                }
                            });
                }
            }
        };
        if (taskExecutor != null) {
            taskExecutor.execute(task);
        }
    }

    private void loadOlderMessages() {
        if (olderHandler == null) {
            // Created once, like the newer-page handler, and released in onDestroy.
            olderHandler = new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isInactive()) {
                        handleOlder(msg);
                    }
                }
            };
        }

        BusinessTask task = new BusinessTask(olderHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // EndTime only narrows the local cache lookup below. The server query still gets
                // the full window endTime, and the page is bounded by ids instead.
                String EndTime = endTime;
                long id = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> messages = adapter.getData();
                    if (messages != null && !messages.isEmpty()) {
                        UniAlarmMessageInfo lastMessageInfo = messages.get(messages.size() - 1);
                        // one second before the oldest message shown
                        EndTime = TimeUtils.formatMillis(TimeUtils.parseDate(lastMessageInfo.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000,
                                "yyyy-MM-dd HH:mm:ss");
                        // The id of the oldest shown message becomes the start id of the server
                        // page, or stays -1 when the list is empty.
                        id = lastMessageInfo.getId();
                    }
                }
                // Finds the newest cached message older than what is shown. Its id, or -1 if there
                // is none, closes the gap the server query has to fill.
                UniAlarmMessageInfo endMsg = AlarmMessageProvider.getInstance().getLatestAlarmMessage(
                        ChildTypeHelper.getChildType(deviceType).ordinal(),
                        deviceId, childId, startTime, EndTime);
                long endId = -1;
                if (endMsg != null) {
                    endId = endMsg.getId();
                }
                List<UniAlarmMessageInfo> lastMessageInfos = queryMessages(
                        ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                        TimeUtils.formatRequestTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.formatRequestTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        id, endId);
                if (!destroyed) {
                    if (lastMessageInfos != null && !lastMessageInfos.isEmpty()) {
                        // Picks how to join the page to the cache. With no cached message below,
                        // the page just extends the tail. With one below and fewer than 100
                        // results, the page must have reached it, so the gap is closed as a range.
                        // A full page of 100 may stop short of it, so it is saved as a plain older
                        // extension. For example, 37 results with endId 812 go to
                        // saveMessagesRange.
                        if (endId == -1) {
                            saveMessagesOlder(lastMessageInfos,
                                    ChildTypeHelper.getChildType(deviceType).ordinal(), id);
                        } else if (lastMessageInfos.size() < 100) {
                            saveMessagesRange(lastMessageInfos,
                                    ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                                    startTime, endTime, id, endId);
                        } else {
                            saveMessagesOlder(lastMessageInfos,
                                    ChildTypeHelper.getChildType(deviceType).ordinal(), id);
                        }
                    } else {
                        // If the server returned nothing and the cache holds nothing older, there
                        // is nothing more to show. The handler gets what 2 with 4003 and the cache
                        // is not reloaded.
                        if (endId == -1) {
                            BaseHandler currentHandler = olderHandler;
                            if (currentHandler != null) {
                                currentHandler.obtainMessage(2, 4003, 4003, lastMessageInfos).sendToTarget();
                            }
                            return;
                        }
                        // An empty page with a cached message below still calls saveMessagesRange.
                        // That clears the head and tail flags of the two messages bordering the
                        // gap, so they are now joined with nothing saved between them.
                        saveMessagesRange(lastMessageInfos,
                                ChildTypeHelper.getChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime, id, endId);
                    }
                    // After any save, the day's list is reloaded from the cache, stamped with this
                    // child's info, and passed to handleOlder as what 1. A cache error is passed
                    // as a bare what 2.
                    messageService.loadCachedAlarmMessages(
                            ChildTypeHelper.getChildType(deviceType).ordinal(), deviceId, childId,
                            startTime, endTime, new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    BaseHandler currentHandler = olderHandler;
                                    if (currentHandler != null) {
                                        currentHandler.obtainMessage(2).sendToTarget();
                                    }
                                }

                                @Override
                                public void onNext(Object userMessages) {
                                    handleMessages((List<UniAlarmMessageInfo>) userMessages);
                                }

                                public void handleMessages(List<UniAlarmMessageInfo> messages) {
                                    assignChildInfo(deviceId, childId,
                                            childName, messages);
                                    BaseHandler currentHandler = olderHandler;
                                    if (currentHandler != null) {
                                        currentHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                                    }
                                }
                            });
                }
            }
        };
        if (taskExecutor != null) {
            taskExecutor.execute(task);
        }
    }

    /**
     * stopRefresh runs first, so a spinner started before entering or leaving edit mode does not
     * stay on screen.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        stopRefresh();
        if (editMode) {
            // While editing, only pull-up (loading older pages) is allowed and the new-message
            // banner is hidden. On exit both directions come back, and the banner shows again if
            // notices came in meanwhile.
            pullToRefreshListView.setMode(Mode.PULL_FROM_END);
            setNewMessageVisibility(View.GONE);
        } else {
            pullToRefreshListView.setMode(Mode.BOTH);
            if (newMessageCount > 0) {
                setNewMessageVisibility(View.VISIBLE);
            }
        }
    }

    private void setSelectAll(boolean selectAll) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).selectAll(selectAll);
        }
    }

    /**
     * With selectAll the whole day is deleted on the server and in the cache by time range.
     * Otherwise only the given messages are deleted by id. The UI is updated in the handler only
     * after the server call reports success.
     */
    private void deleteMessages(final boolean selectAll, final List<UniAlarmMessageInfo> messages) {
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        Handler handler;
        // This handler is local, so onDestroy does not release it; the isInactive guard is what
        // keeps it from touching a dead view.
        handler = new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isInactive()) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        ((AlarmMessageAdapter) AlarmMessageFragmentChild_pad.this.adapter).deleteSelected();
                        EventBus.getDefault().post(new MessageCenterEvent("event_message_delete_change"));
                        EventBus.getDefault().post(new MessageCenterEvent("event_message_exit_editmode"));
                        setEditMode(false);
                        if (selectAll) {
                            adapter.clearData();
                        } else {
                            adapter.getData().removeAll(messages);
                        }
                        // When the last row is gone, editing is switched off and a refresh fetches
                        // from the server again. Otherwise the list is only redrawn.
                        if (adapter.getCount() == 0) {
                            forbidEditMode();
                            startRefresh();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // msg.arg1 is converted to readable text only for the log; the user sees a
                        // fixed failure toast.
                        LogUtil.log("Message",
                                "error code:" + ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                        showToast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result;
                if (selectAll) {
                    // Ap children use separate server endpoints for time-range and id deletion;
                    // every other child type shares the general ones. Both kinds of endpoint get
                    // the same window converted to request time format.
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == ChildTypeHelper.getChildType(deviceType).ordinal()) {
                        result = AccountConfig.getMessageServer().deleteApMessagesByTime(deviceId, childId,
                                TimeUtils.formatRequestTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.formatRequestTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), ChildTypeHelper.MESSAGE_TYPE);
                    } else {
                        result = AccountConfig.getMessageServer().deleteMessagesByTime(deviceId, childId,
                                TimeUtils.formatRequestTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.formatRequestTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), ChildTypeHelper.MESSAGE_TYPE);
                    }
                } else {
                    // Ids are collected in the same order as the selected messages.
                    List<Long> ids = new ArrayList<>();
                    for (UniAlarmMessageInfo msg : messages) {
                        ids.add(msg.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == ChildTypeHelper.getChildType(deviceType).ordinal()) {
                        result = AccountConfig.getMessageServer().deleteApMessagesByIds(deviceId, childId, ids, ChildTypeHelper.MESSAGE_TYPE);
                    } else {
                        result = AccountConfig.getMessageServer().deleteMessagesByIds(deviceId, childId, ids, ChildTypeHelper.MESSAGE_TYPE);
                    }
                }
                // The local cache changes only after the server confirms, so a failed delete
                // leaves cache and list as they were.
                if (!result) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    if (selectAll) {
                        AlarmMessageProvider.getInstance().deleteAlarmMessages(
                                ChildTypeHelper.getChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime);
                    } else {
                        // This uses the method parameter. The local declared just below with the
                        // same name shadows it from that point on and holds the cache listing, not
                        // the deleted rows.
                        AlarmMessageProvider.getInstance().deleteAlarmMessageList(
                                ChildTypeHelper.getChildType(deviceType).ordinal(), messages);
                        List<UniAlarmMessageInfo> messages = AlarmMessageProvider.getInstance().getCachedAlarmMessages(true);
                        // refresh the query flags of the remaining first and last cached messages
                        if (messages != null && !messages.isEmpty()) {
                            // A single remaining cached message gets flag 3. With two or more, the
                            // first gets 2 and the last gets 1.
                            if (messages.size() == 1) {
                                AlarmMessageProvider.getInstance().updateQueryFlag(
                                        ChildTypeHelper.getChildType(deviceType).ordinal(),
                                        messages.get(0)
                                                .getId(),
                                        3);
                            } else {
                                AlarmMessageProvider.getInstance().updateQueryFlag(
                                        ChildTypeHelper.getChildType(deviceType).ordinal(),
                                        messages.get(0)
                                                .getId(),
                                        2);
                                AlarmMessageProvider.getInstance().updateQueryFlag(
                                        ChildTypeHelper.getChildType(deviceType).ordinal(),
                                        messages.get(
                                                messages.size() - 1)
                                                .getId(),
                                        1);
                            }
                        }
                    }
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };
        if (taskExecutor != null) {
            taskExecutor.execute(task);
        }
    }

    /**
     * Marks read through the inherited messageService by id, then leaves edit mode. A plain tap on
     * an unread row uses the same path, so it also resets the pull mode to both directions.
     */
    private void markMessagesRead(List<UniAlarmMessageInfo> messages) {
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo msg : messages) {
            ids.add(msg.getId());
        }
        messageService.markAsRead(
                ChildTypeHelper.getChildType(deviceType).ordinal(), ids);
        EventBus.getDefault().post(new MessageCenterEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    private void sendMessageInfo(UniAlarmMessageInfo data) {
        Bundle bundle = new Bundle();
        // The opener gets one string of five parts joined by "::": child name, device name looked
        // up from the device id, child id, alarm type and the message's time string.
        String type = data.getName() + "::" + AccountConfig.getDeviceModule().getDeviceName(data.getDeviceId())
                + "::" + data.getChildId() + "::"
                + data.getAlarmMessageType()
                + "::"
                + data.getTimeStr();
        bundle.putString("msg", type);
        AccountConfig.getAlarmMessageOpener().open(bundle);
    }

    private void openPeripheralDetail(UniAlarmMessageInfo data) {
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", data);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    /**
     * False while the first load is still running, because the adapter is created only when that
     * load returns rows.
     */
    public boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first. After that, this fragment ignores events while
        // inactive and ignores any event that is not a MessageCenterEvent.
        super.onMessageEvent(event);
        if (isInactive()) {
            return;
        }
        if (!(event instanceof MessageCenterEvent)) {
            return;
        }
        String tag = event.getCode();
        Bundle data = ((MessageCenterEvent) event).getBundle();
        switch (tag) {
            case "event_message_editmode":
                if (data != null) {
                    setEditMode(data.getBoolean("edit", false));
                }
                break;
            case "event_message_select_all": {
                Bundle selectAllData = ((MessageCenterEvent) event).getBundle();
                if (selectAllData != null) {
                    boolean selectAll = selectAllData.getBoolean("selectAll", false);
                    setSelectAll(selectAll);
                }
                break;
            }
            case "event_message_delete":
                if (adapter != null) {
                    // An empty selection does nothing. isAllSelected decides between a server
                    // delete by time range and a delete by ids.
                    List<UniAlarmMessageInfo> messages = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    boolean selectAll = ((AlarmMessageAdapter) adapter).isAllSelected();
                    deleteMessages(selectAll, messages);
                }
                break;
            case "event_message_mark":
                if (adapter != null) {
                    List<UniAlarmMessageInfo> messages = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    markMessagesRead(messages);
                }
                break;
            case "event_message_new_alarm_message":
                // The payload is expected to be the JSON text of a push, which
                // handleNewAlarmMessage parses.
                String msgData = (String) ((MessageCenterEvent) event).getObject();
                handleNewAlarmMessage(msgData);
                break;
            case "event_message_new_alarm_message_refresh":
                startRefresh();
                break;
        }
    }

    private void handleNewAlarmMessage(String msgData) {
        try {
            AlarmPushMessage info = new AlarmPushMessage.Builder(msgData).build();
            String deviceId = info.getDeviceId();
            String channelId = info.getChannelId();
            // Only pushes for this exact device and child are counted. The banner stays hidden
            // while edit mode is on, but the count still grows and shows when edit mode ends.
            if (this.deviceId.equals(deviceId) && this.childId.equals(channelId)) {
                newMessageCount++;
                if (adapter == null || (adapter != null && !((AlarmMessageAdapter) adapter).editMode)) {
                    setNewMessageVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException exception) {
            // A push that cannot be parsed is logged and otherwise ignored, so the count is not
            // changed.
            exception.printStackTrace();
        }
    }

    private void startRefresh() {
        // Any refresh in progress ends first. The new one is posted 200 ms later on a Handler
        // bound to the calling thread.
        stopRefresh();
        if (pullToRefreshListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Switching to pull-from-start before setRefreshing makes the refresh run as a
                    // pull-down (newer messages). Both directions are turned back on right after.
                    pullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    pullToRefreshListView.setRefreshing(true);
                    pullToRefreshListView.setMode(Mode.BOTH);
                }
            }, 200);
        }
    }

    private void stopRefresh() {
        // Guarded because onDestroy and the pull callbacks can run after the list view has been
        // released.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    private void resetNewMessageCount() {
        setNewMessageVisibility(View.GONE);
        newMessageCount = 0;
    }

    private void setNewMessageVisibility(int visibility) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (newMessageNumView != null) {
                // The text is rebuilt from the current count on every call, so a count of 3 shows
                // 3 even when the layout is being hidden.
                newMessageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
            }
            if (newMessageLayout != null) {
                newMessageLayout.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.unknow_new_layout) {
            // A banner tap clears the shown list, resets the count and reloads. It then posts the
            // refresh event so other listeners on the bus start a refresh as well.
            clearDisplay();
            resetNewMessageCount();
            refreshList();
            EventBus.getDefault().post(new MessageCenterEvent("event_message_new_alarm_message_refresh"));
        } else if (viewId == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout_pad;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (adapter != null) {
            // Appends whatever list the message carries and refreshes device names before
            // redrawing. Nothing happens while no adapter exists yet.
            adapter.addData((List<UniAlarmMessageInfo>) msg.obj);
            ((AlarmMessageAdapter) adapter).refreshDeviceName();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPullDown() {
        // An inactive fragment only ends the spinner, so a pull started while hidden or detached
        // sends no request.
        if (isInactive()) {
            stopRefresh();
        } else {
            // A pull-down fetches everything newer, which covers the pushes that were counted, so
            // the banner count starts again at zero.
            resetNewMessageCount();
            loadNewerMessages();
        }
    }

    @Override
    protected void onPullUp() {
        if (isInactive()) {
            stopRefresh();
        } else {
            loadOlderMessages();
        }
    }

    @Override
    protected BaseCommonAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> datas) {
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg_pad,
                datas, deviceType, getActivity(), this);
        // Swiping is allowed or blocked per adapter, using the same share-state rule sent earlier
        // by notifySweepEnable.
        adapter.setSwipeEnabled(isSweepEnabled(deviceType, deviceId, childId));
        return adapter;
    }

    @Override
    protected void forbidEditMode() {
        // Listeners are told before the mode changes. With editing forbidden the list can only be
        // pulled down.
        EventBus.getDefault().post(new MessageCenterEvent("event_message_forbid_editmode"));
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        super.forbidEditMode();
    }

    @Override
    protected void allowEditMode() {
        EventBus.getDefault().post(new MessageCenterEvent("event_message_allow_editmode"));
        pullToRefreshListView.setMode(Mode.BOTH);
        super.allowEditMode();
    }

    @Override
    public void onResume() {
        // Device names may have changed while the fragment was in the background, so rows are
        // relabelled before the base resume runs.
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).refreshDeviceName();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the queue is cancelled, so a task already past cancellation still
        // sees it and skips its cache writes.
        destroyed = true;
        if (taskExecutor != null) {
            taskExecutor.cancelAll();
            taskExecutor = null;
        }
        if (newerHandler != null) {
            // Each handler is released and set to null. Running tasks read the field into a local
            // and drop their result when they find null.
            newerHandler.release();
            newerHandler = null;
        }
        if (olderHandler != null) {
            olderHandler.release();
            olderHandler = null;
        }
        if (initHandler != null) {
            initHandler.release();
            initHandler = null;
        }
        stopRefresh();
    }

    private boolean isInactive() {
        // A fragment is treated as inactive when it is destroyed, detached from its activity, or
        // not visible. Handlers and event and pull callbacks all check this before touching the
        // UI.
        return destroyed || getActivity() == null || !isVisible();
    }

    /**
     * Joins a page of newer messages to the cache. Its first row always becomes the head. With
     * nothing cached the page is a whole segment, so its last row becomes the tail too. Fewer than
     * 100 rows means the page reached the message that was newest before, so that message loses
     * its head flag. A full page of 100 may leave a gap, so the old cache is cleared and the page
     * starts a new segment. Always returns true.
     */
    private boolean saveMessagesNewer(List<UniAlarmMessageInfo> messages,
                                      int channelType, long lastCachedId) {
        AlarmMessageProvider messageProvider = AlarmMessageProvider.getInstance();
        UniAlarmMessageInfo first = messages.get(0);
        UniAlarmMessageInfo last = messages.get(messages.size() - 1);
        AlarmMessageHelper.markHead(first);
        if (lastCachedId == -1) {
            AlarmMessageHelper.markTail(last);
        } else if (messages.size() < 100) {
            UniAlarmMessageInfo end = AlarmMessageProvider.getInstance().getAlarmMessageById(
                    channelType,
                    lastCachedId);
            if (end != null) {
                // The changed flag is written back through updateQueryFlag, since the cache row is
                // not updated by changing the object alone.
                AlarmMessageHelper.clearHeadFlag(end);
                AlarmMessageProvider.getInstance().updateQueryFlag(
                        channelType,
                        end.getId(), end.getQueryFlag());
            }
        } else {
            AlarmMessageHelper.markHead(first);
            AlarmMessageHelper.markTail(last);
            messageProvider.clearAlarmMessages();
        }
        messageProvider.saveAlarmMessages(channelType, messages);
        return true;
    }

    /**
     * Extends the cache downward. The page's last row becomes the new tail, and the message that
     * used to be the oldest shown, found by firstCachedId, loses its tail flag. Always returns
     * true.
     */
    private boolean saveMessagesOlder(List<UniAlarmMessageInfo> messages,
                                      int channelType, long firstCachedId) {
        AlarmMessageProvider messageProvider = AlarmMessageProvider.getInstance();
        UniAlarmMessageInfo last = messages.get(messages.size() - 1);
        AlarmMessageHelper.markTail(last);
        UniAlarmMessageInfo begin = AlarmMessageProvider.getInstance().getAlarmMessageById(
                channelType, firstCachedId);
        if (begin != null) {
            AlarmMessageHelper.clearTailFlag(begin);
            AlarmMessageProvider.getInstance().updateQueryFlag(
                    channelType,
                    begin.getId(), begin.getQueryFlag());
        }
        messageProvider.saveAlarmMessages(channelType, messages);
        return true;
    }

    /**
     * Closes a gap between the oldest shown message (firstCachedId) and the newest older cached
     * one (lastCachedId). The older message loses its head flag, the shown one loses its tail
     * flag, and any fetched rows are saved between them. Always returns true.
     */
    private boolean saveMessagesRange(List<UniAlarmMessageInfo> messages,
                                      int channelType, String deviceId,
                                      String channelId, String startTime,
                                      String endTime, long firstCachedId,
                                      long lastCachedId) {
        AlarmMessageProvider provider = AlarmMessageProvider.getInstance();
        UniAlarmMessageInfo end = AlarmMessageProvider.getInstance().getAlarmMessageById(
                channelType,
                lastCachedId);
        if (end != null) {
            AlarmMessageHelper.clearHeadFlag(end);
            AlarmMessageProvider.getInstance().updateQueryFlag(
                    channelType,
                    end.getId(), end.getQueryFlag());
        }
        UniAlarmMessageInfo begin = AlarmMessageProvider.getInstance().getAlarmMessageById(
                channelType, firstCachedId);
        if (begin != null) {
            AlarmMessageHelper.clearTailFlag(begin);
            AlarmMessageProvider.getInstance().updateQueryFlag(
                    channelType, begin.getId(),
                    begin.getQueryFlag());
        }
        // An empty page still clears the two boundary flags, which joins the two segments
        // directly.
        if (messages != null && !messages.isEmpty()) {
            provider.saveAlarmMessages(channelType, messages);
        }
        AlarmMessageProvider.getInstance().getAlarmMessages(channelType, deviceId,
                channelId, startTime, endTime);
        return true;
    }

    /**
     * Asks the server for one page of up to 100 messages between the two times, bounded by startId
     * and endId, where -1 leaves a bound open. Ap children use their own endpoint. Every returned
     * row is stamped with this child's info before it is returned.
     */
    private List<UniAlarmMessageInfo> queryMessages(int channelType,
                                                    String DeviceId,
                                                    String channelId,
                                                    String beginTime,
                                                    String endTime, long startId, long endId)
            throws BusinessException {
        List<UniAlarmMessageInfo> messages;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == channelType) {
            messages = AccountConfig.getMessageServer().queryApAlarmMessages(DeviceId, channelId,
                    beginTime, endTime, startId, endId, 100, ChildTypeHelper.MESSAGE_TYPE);
        } else {
            messages = AccountConfig.getMessageServer().queryAlarmMessages(DeviceId, channelId,
                    beginTime, endTime, startId, endId, 100, ChildTypeHelper.MESSAGE_TYPE);
        }
        assignChildInfo(DeviceId, channelId, childName, messages);
        return messages;
    }

    private void notifySweepEnable(final String type, final String devId, final String channelCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", isSweepEnabled(type, devId, channelCode));
        EventBus.getDefault().post(new MessageCenterEvent("event_message_sweep_enable", bundle));
    }

    /**
     * With a device type set, swiping needs the device to be found and to have share state 4.
     * Without one, swiping is blocked only when the channel is found and its state is not 4; an
     * unknown channel keeps it on. A lookup exception is logged and leaves the value as it was, so
     * it returns true.
     */
    private boolean isSweepEnabled(String type, String devId, String channelCode) {
        boolean sweepEnable = true;
        try {
            if (!TextUtils.isEmpty(type)) {
                UniDeviceInfo dev = (UniDeviceInfo) AccountConfig.getDeviceModule().getDeviceInfoBySnCode(devId);
                sweepEnable = null != dev && 4 == dev.getShareState();
            } else {
                UniChannelInfo channel = (UniChannelInfo) AccountConfig.getDeviceModule().getChannelInfo(devId, channelCode);
                if (null != channel && 4 != channel.getShareState()) {
                    sweepEnable = false;
                }
            }

        } catch (NumberFormatException | BusinessException e) {
            e.printStackTrace();
        }
        return sweepEnable;
    }

    /**
     * Overwrites the identity fields on every message with this fragment's values, so rows from
     * the cache and from the server display the same way. A null or empty list is left alone.
     */
    private void assignChildInfo(String deviceId, String channelId, String childName,
                                 List<UniAlarmMessageInfo> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (UniAlarmMessageInfo message : messages) {
                message.setDeviceId(deviceId);
                message.setChildId(channelId);
                message.setName(childName);
                message.setChildType(deviceType);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's first row is the pull-to-refresh header
        position--;
        // In edit mode a tap only flips the row's checkbox and posts the selected and total
        // counts, so a toolbar can show them.
        if (((AlarmMessageAdapter) adapter).editMode) {
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int selected = ((AlarmMessageAdapter) adapter).getSelectedMessages().size();
            int total = adapter.getCount();
            EventBus.getDefault().post(new MessageCenterEvent("event_message_selectcount_change", selected, total));
        } else if (!adapter.isBusy() && !CommonUtils.isFastClick()) {
            final UniAlarmMessageInfo data = adapter.getItem(position);
            // Tapping an unread message marks it read before any detail screen opens.
            if (data.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> messages = new ArrayList<>();
                messages.add(data);
                markMessagesRead(messages);
            }
            // Ap and BoxChild messages open the peripheral detail only when they have a linkage.
            // For other children, clickable types open either the general detail screen or the
            // external alarm opener.
            if (ChildTypeHelper.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Ap
                    || ChildTypeHelper.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
                if (data.hasLinkage()) {
                    openPeripheralDetail(data);
                }
            } else {
                if (AlarmMessageHelper.isClickable(data.getAlarmMessageType())) {
                    if (AlarmMessageHelper.isGeneralMessage(data.getAlarmMessageType())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("general_message_detail", true);
                        intent.putExtra("MESSAGE_INFO", data);
                        startActivity(intent);
                    } else {
                        sendMessageInfo(data);
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row is skipped here the same way as in onItemClick. Returning false when
        // there is no message, or when deleting is forbidden for its device, leaves the long press
        // unconsumed.
        final UniAlarmMessageInfo message = adapter.getItem(position - 1);
        if (message == null) {
            return false;
        }
        if (AccountConfig.getDeviceModule().isDeleteForbidden(message.getDeviceId())) {
            return false;
        }
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        builder.setMessage(R.string.message_msg_del_confirm);
        builder.setPositiveButton(R.string.mobile_common_confirm,
                new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
                        List<UniAlarmMessageInfo> messages = new ArrayList<>();
                        messages.add(message);
                        deleteMessages(false, messages);
                    }
                });
        builder.setNegativeButton(R.string.mobile_common_cancel, null);
        // The confirm dialog cannot be cancelled by back or an outside tap; only its two buttons
        // close it.
        builder.setCancelable(false).show();
        return true;
    }

    @Override
    public void onItemDelete(int i, int j, int position) {
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        // The position comes from the adapter's swipe callback and is used as given, with no
        // header offset.
        final UniAlarmMessageInfo message = adapter.getItem(position);
        List<UniAlarmMessageInfo> messages = new ArrayList<>();
        messages.add(message);
        deleteMessages(false, messages);
    }
}
