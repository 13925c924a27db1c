/*
 * Exercises the message centre opened from menu entry 4: its local and cloud tabs, the local event
 * list built from camera pushes in the pushMessage preferences, door messages in the doorMessage
 * preferences and alarm-box rows in the database, filtering by device kind and alarm type, marking
 * read, deleting, linking to playback, cancelling box alarms, and the nested push-type selection
 * pages. Tests fill the stores before start, open the page with openMessages, and, because the
 * list loads off the main thread, use waitFor and refreshed to run the main looper until the
 * expected rows appear and the wait dialog is gone. The @After hook resets the SDK device list and
 * the cloud-account setting, which are static state that later tests would otherwise see.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.BundleEvent;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.commonmodule.c2dm.GlobalPushRegistry;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.messagemodulepad.ui.MessageCenterFragment_pad;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.messagecenter.DevicePushFragment_pad;
import com.mm.android.pad.messagecenter.FaceDetectStrangerDetail_pad;
import com.mm.android.pad.messagecenter.LocalPusDetailFragment_pad;
import com.mm.android.pad.messagecenter.LocalPushEmptyFragment_pad;
import com.mm.android.pad.messagecenter.MessageLoginFragment_pad;
import com.mm.android.pad.messagecenter.PushCenterFragment_pad;
import com.mm.android.pad.messagecenter.PushFragment_pad;
import com.mm.android.pad.messagecenter.PushSelectFragment_pad;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.provider.AccountConfig;
import com.mm.db.DBHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre (menu "Messages"): the local and cloud tabs, the local event list of camera
 * pushes, door messages and alarm-box messages, and the push-type selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MessageCentreTest extends MainFrameTestBase {
    /**
     * A camera push record with "::" between fields; %d takes the camera's row id. Tests mark a
     * push read by the field after its key turning from 0 to 1, as in 1001::0 becoming 1001::1.
     */
    private static final String CAM_PUSH = "Cam::%d::0::VideoMotion::2026-12-15 10:00:00::5::0::1001::0::false";

    /**
     * Runs after every test: removes the fake SDK devices added by the box-cancel test and turns
     * the cloud-account requirement back on.
     */
    @After
    public void clearDevices() {
        INetSDK.clearDevices();
        com.cloud.nosaas.oem.OEMMoudle.instance().setNeedCloudAccount(true);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pairs alternate column and value, and every value is stored as a string:
     * insert("alarm_parts", "box_ip", "BOX1", "num", 3) stores box_ip="BOX1" and num="3". An odd
     * number of arguments throws on the last key. Returns the new row id, or -1 when SQLite
     * rejects the row.
     */
    static long insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return DBHelper.getInstance().getWritableDatabase().insert(table, null, values);
    }

    /**
     * The row id is narrowed to int because push records and channel rows refer to devices by this
     * id.
     */
    static int addDevice(String name, String ip, int type) {
        return (int) insert("devices", "name", name, "ip", ip, "port", 37777, "username", "admin", "password", "admin", "type", type);
    }

    /**
     * commit writes synchronously, so the record is in place before the page loads.
     */
    static void addCameraPush(String key, String record) {
        app().getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit().putString(key, record).commit();
    }

    static void addDoorMessage(String key, String record) {
        app().getSharedPreferences("doorMessage", Context.MODE_PRIVATE).edit().putString(key, record).commit();
    }

    /** A camera (with one push), a door station (one call) and an alarm box (one zone alarm). */
    static int[] fillStores() {
        // The camera's id goes into its push record so the push resolves to this device.
        int cam = addDevice("Cam", "10.0.0.2", 0);
        addCameraPush("1001", String.format(CAM_PUSH, cam));
        addDevice("Door", "10.0.0.3", 1);
        addDoorMessage("d1", "Door::call::2026-12-15 11:00:00::0::0");
        int box = addDevice("Box", "BOX1", 2);
        // The zone row and the alarm message are linked by the box ip BOX1 and the channel number
        // 3, which is how the message is expected to be shown as Zone 3.
        insert("alarm_parts", "box_ip", "BOX1", "num", 3, "name", "Zone 3", "ass_channel_id", 0);
        insert("messages", "device_sn", "BOX1", "device_name", "Box", "channel_num", 3, "alarm_type", "AlarmLocal",
                "alarm_time", "2026-12-15 09:00:00");
        return new int[]{cam, box};
    }

    /**
     * Start-up dialogs are dismissed so that dialogShowing sees only the list's ProgressDialog.
     * The wait ends when the list view exists, its mode name has been filled in and no wait dialog
     * is up, or after 500 rounds of 10 ms.
     */
    CCTVMainActivity openMessages() throws Exception {
        CCTVMainActivity activity = start();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        MainFrameTest.tapMenu(activity, 4);
        final PushFragment_pad list = list(activity);
        waitFor(() -> list.getView() != null && !"".equals(text(list.getView(), R.id.mode_name)) && !dialogShowing());
        idle();
        return activity;
    }

    /** Whether the list's wait dialog is still up. */
    static boolean dialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is a child fragment in the centre's push_content; the cast fails while the cloud
     * tab is showing there.
     */
    static PushFragment_pad list(CCTVMainActivity activity) {
        return (PushFragment_pad) left(activity).getChildFragmentManager().findFragmentById(R.id.push_content);
    }

    static ListView rows(CCTVMainActivity activity) {
        return (ListView) list(activity).getView().findViewById(R.id.device_listview);
    }

    static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** "type name | device" of each row. */
    static List<String> shown(CCTVMainActivity activity) {
        List<String> shown = new ArrayList<String>();
        ListView rows = rows(activity);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is inflated fresh through getView with no recycled view, so rows that are
            // not on screen are read too.
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(text(row, R.id.push_type_name) + " | " + text(row, R.id.push_device));
        }
        return shown;
    }

    static void tapRow(CCTVMainActivity activity, int position) {
        ListView rows = rows(activity);
        // The position is passed as the row id as well, and idle lets the detail page open.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
    }

    static void refreshed(final CCTVMainActivity activity, final int count) throws Exception {
        // waitFor gives up silently after about five seconds, so a wrong count shows up in the
        // asserts that follow, not here.
        waitFor(() -> rows(activity).getAdapter().getCount() == count && !dialogShowing());
        idle();
    }

    /** A tap after the page's fast-click guard (500 ms) has passed. */
    static void click(View view) throws InterruptedException {
        // This is a real sleep, so every click adds 0.6 s to the test.
        Thread.sleep(600);
        view.performClick();
        idle();
    }

    static void tapPopupItem(PopupWindow popup, int id) throws InterruptedException {
        click(popup.getContentView().findViewById(id));
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void centreShowsLocalAndCloudTabsOrAnEventListAlone() throws Exception {
        CCTVMainActivity activity = start();
        MainFrameTest.tapMenu(activity, 4);
        View centre = left(activity).getView();
        // With a cloud account required, the centre shows both tabs and the local one carries the
        // message-centre title.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.cloud_mode).getVisibility());
        assertEquals(activity.getString(R.string.fun_message_center), text(centre, R.id.local_mode));
        assertTrue(list(activity) instanceof PushFragment_pad);

        click(centre.findViewById(R.id.cloud));
        Fragment cloud = left(activity).getChildFragmentManager().findFragmentById(R.id.push_content);
        // With nobody logged in, the cloud tab is expected to show the login page.
        assertTrue(cloud instanceof MessageLoginFragment_pad);

        com.cloud.nosaas.oem.OEMMoudle.instance().setNeedCloudAccount(false);
        MainNativationHelper.navigate(FunctionMode.message, null);
        idle();
        centre = left(activity).getView();
        // Without a cloud account the cloud tab is hidden and the local tab is titled Event List.
        assertEquals(View.GONE, centre.findViewById(R.id.cloud_mode).getVisibility());
        assertEquals("Event List", text(centre, R.id.local_mode));
    }

    @Test
    public void deviceKindFilterNarrowsBothTabs() throws Exception {
        fillStores();
        // A logged-in cloud account with one camera and one door device feeds the cloud tab.
        LCSDK_RestApi.getInstance().addAccount("ann@example.com", "t1");
        LCSDK_RestApi.getInstance().addDevice("ann@example.com", "SN1", "Cloud Cam", 0, 1);
        LCSDK_RestApi.getInstance().addDevice("ann@example.com", "SN2", "Cloud Door", 1, 1);
        AccountConfig.getAccountProvider().setLoginInfo("ann@example.com", "t1");
        CCTVMainActivity activity = openMessages();
        assertEquals(3, shown(activity).size());

        PushCenterFragment_pad centre = (PushCenterFragment_pad) left(activity);
        click(centre.getView().findViewById(R.id.title_filter));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        // Choosing door messages in the filter popup must leave only the door call and rename the
        // list's mode.
        tapPopupItem(filter, R.id.push_vto_message);
        refreshed(activity, 1);
        assertEquals("Call | Door", shown(activity).get(0));
        assertEquals("Door station messages", text(list(activity).getView(), R.id.mode_name));

        click(centre.getView().findViewById(R.id.cloud));
        MessageCenterFragment_pad cloud = (MessageCenterFragment_pad) centre.getChildFragmentManager().findFragmentById(R.id.push_content);
        assertEquals(2, ((ListView) cloud.getView()).getAdapter().getCount());
        click(centre.getView().findViewById(R.id.title_filter));
        filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The cloud tab's filter is expected to hide the alarm-box choice; the door choice narrows
        // the cloud list from two devices to the door device.
        assertEquals(View.GONE, filter.getContentView().findViewById(R.id.push_box_message_layout).getVisibility());
        tapPopupItem(filter, R.id.push_vto_message);
        ListView cloudRows = (ListView) cloud.getView();
        assertEquals(1, cloudRows.getAdapter().getCount());
        assertEquals("Cloud Door", cloudRows.getAdapter().getItem(0));
    }

    @Test
    public void subscriptionSettingsOpenInThePopupLayer() throws Exception {
        CCTVMainActivity activity = start();
        MainFrameTest.tapMenu(activity, 4);
        click(left(activity).getView().findViewById(R.id.push_center_subscribe));
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.pop_parent_view));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_content) instanceof DevicePushFragment_pad);
    }

    @Test
    public void localEventsOfAllKindsNewestFirst() throws Exception {
        int cam = fillStores()[0];
        // A second camera push and a second door message make five events.
        addCameraPush("1002", "Cam::" + cam + "::0::StorageLowSpace::2026-12-15 08:00:00::6::0::1002::0::false");
        addDoorMessage("d2", "Door::tamper::2026-12-15 07:00:00::0::0");
        CCTVMainActivity activity = openMessages();
        List<String> shown = shown(activity);
        // Events from all three stores are expected to be merged and sorted by their time fields,
        // newest first. A VideoMotion push shows its display name with a channel suffix, while the
        // StorageLowSpace push keeps its raw type name and shows the device alone.
        assertEquals("Call | Door", shown.get(0));
        assertEquals("Motion detection | Cam - Channel 1", shown.get(1));
        assertEquals("Intrusion | Box_Zone 3", shown.get(2));
        assertEquals("StorageLowSpace | Cam", shown.get(3));
        assertEquals("tamper | Door", shown.get(4));
        // The older door message has not been read, so its row shows the unread tag.
        assertEquals(View.VISIBLE, rows(activity).getAdapter().getView(4, null, rows(activity)).findViewById(R.id.read_tag).getVisibility());
        assertEquals(5, shown.size());
    }

    @Test
    public void alarmTypeFilterNarrowsTheEvents() throws Exception {
        int cam = fillStores()[0];
        addCameraPush("1002", "Cam::" + cam + "::0::FaceDetection::2026-12-15 12:00:00::6::0::1002::0::false");
        CCTVMainActivity activity = openMessages();
        assertEquals(4, shown(activity).size());

        // The type list sits in the page's title bar, which the pad hides (the centre has its own).
        PopupWindow types = (PopupWindow) field(list(activity), "alarmTypePopup");
        ListView typeRows = (ListView) types.getContentView();
        // Type row 1 is expected to filter on face detection: the motion push drops out and three
        // events remain, with the face push first.
        typeRows.performItemClick(null, 1, 1);
        refreshed(activity, 3);
        assertEquals("Face detection | Cam - Channel 1", shown(activity).get(0));
        assertFalse(shown(activity).contains("Motion detection | Cam - Channel 1"));
    }

    @Test
    public void boxAlarmOfAnUnstoredZoneStillShowsInTheBoxList() throws Exception {
        fillStores();
        // Channel 7 has no alarm_parts row, yet the message must still be listed, with an empty
        // zone name after "Box_" and sorted before the older Zone 3 alarm.
        insert("messages", "device_sn", "BOX1", "device_name", "Box", "channel_num", 7, "alarm_type", "AlarmLocal",
                "alarm_time", "2026-12-15 09:30:00");
        CCTVMainActivity activity = openMessages();
        click(left(activity).getView().findViewById(R.id.title_filter));
        tapPopupItem(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.push_box_message);
        refreshed(activity, 2);
        assertEquals(java.util.Arrays.asList("Intrusion | Box_", "Intrusion | Box_Zone 3"), shown(activity));
    }

    /**
     * getDeclaredField searches only the owner's own class, not its superclasses, so the field
     * must be declared on PushFragment_pad itself.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void subscribeShowsOnlyWhileNoLocalDeviceIsSubscribed() throws Exception {
        // A camera with no push_records row counts as not subscribed: the list shows the subscribe
        // hint, the centre hides its subscribe button and the right pane holds the empty page.
        int cam = addDevice("Cam", "10.0.0.2", 0);
        CCTVMainActivity activity = openMessages();
        View page = list(activity).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_subscribe_lv).getVisibility());
        assertEquals(View.GONE, left(activity).getView().findViewById(R.id.push_center_subscribe).getVisibility());
        assertTrue(right(activity) instanceof LocalPushEmptyFragment_pad);

        // Once the camera has a push record and the success action is posted, the same page view
        // must switch to the empty-message hint and show the subscribe button.
        insert("push_records", "device_id", cam);
        new Action("subscribe_success_action").post();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.empty_subscribe_lv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_message_lv).getVisibility());
        assertEquals(View.VISIBLE, left(activity).getView().findViewById(R.id.push_center_subscribe).getVisibility());
    }

    @Test
    public void tapMarksReadAndOpensTheDetail() throws Exception {
        int cam = fillStores()[0];
        // A face push with a longer record; its read flag sits in a later field than in a motion
        // push.
        String face = "Cam::" + cam + "::0::FaceComparision&FaceDetection::2026-12-15 08:00:00::7::0::1003::9::0::a::b::c::d::e::0::f::0";
        addCameraPush("1003", face);
        CCTVMainActivity activity = openMessages();
        // The newest message opens at once: the door call.
        assertTrue(right(activity) instanceof LocalPusDetailFragment_pad);
        assertEquals("door", right(activity).getArguments().getString("deviceType"));
        // Opening the newest event at start must also mark the door call read, which is saved in
        // its record.
        assertTrue(app().getSharedPreferences("doorMessage", 0).getString("d1", "").endsWith("::1::0"));

        // Row order by time is door call, motion push, box alarm, face push. Tapping the motion
        // push opens the camera detail and flips its read field to 1 in the stored record.
        tapRow(activity, 1);
        assertEquals("cctv", right(activity).getArguments().getString("deviceType"));
        assertEquals("Cam", right(activity).getArguments().getString("deviceName"));
        assertEquals(String.format(CAM_PUSH, cam).replace("1001::0::false", "1001::1::false"),
                app().getSharedPreferences("pushMessage", 0).getString("1001", null));

        // The face push opens the stranger detail with FaceDetection set, and its own read field
        // flips.
        tapRow(activity, 3);
        assertTrue(right(activity) instanceof FaceDetectStrangerDetail_pad);
        assertTrue(right(activity).getArguments().getBoolean("FaceDetection"));
        assertEquals(face.replace("e::0::f", "e::1::f"), app().getSharedPreferences("pushMessage", 0).getString("1003", null));
    }

    @Test
    public void linkCameraOpensThePlaybackOfTheMessage() throws Exception {
        int box = fillStores()[1];
        // The channel belongs to a new camera, and every zone row is then linked to it, so the box
        // alarm in row 2 has a linked camera.
        int camChannel = (int) insert("channels", "device_id", addDevice("Yard", "10.0.0.9", 0), "num", 0, "name", "Yard 1");
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE alarm_parts SET ass_channel_id = ?", new Object[]{camChannel});
        CCTVMainActivity activity = openMessages();
        tapRow(activity, 2);

        Bundle link = new Bundle();
        new Action("message_link_camera_action", link).post();
        idle();
        assertTrue(left(activity) instanceof PlayParentFragment);
        Bundle args = left(activity).getArguments();
        // The link action is expected to open playback in push-message mode on the linked
        // channel's id.
        assertEquals(PlayParentFragment.PLAY_MODE_PUSH_MESSAGE, args.getInt("play_mode"));
        assertEquals(camChannel, args.getInt("ChannelID"));
    }

    @Test
    public void deleteOneMessageOrClearTheCurrentKind() throws Exception {
        fillStores();
        CCTVMainActivity activity = openMessages();
        ListView rows = rows(activity);
        // A long press on the box alarm (row 2), once confirmed, must delete only that row from
        // the messages table.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(2, null, rows), 2, 2);
        confirm();
        refreshed(activity, 2);
        assertTrue(MessageDaoRows() == 0);

        PushCenterFragment_pad centre = (PushCenterFragment_pad) left(activity);
        click(centre.getView().findViewById(R.id.title_filter));
        tapPopupItem(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.push_vto_message);
        refreshed(activity, 1);
        // With the door filter active, delete all must clear only the door messages; the camera
        // push stays stored.
        click(centre.getView().findViewById(R.id.title_delete));
        confirm();
        refreshed(activity, 0);
        assertTrue(app().getSharedPreferences("doorMessage", 0).getAll().isEmpty());
        assertEquals(1, app().getSharedPreferences("pushMessage", 0).getAll().size());
    }

    /**
     * Counts the rows of the messages table through DatabaseUtils.
     */
    static long MessageDaoRows() {
        return android.database.DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "messages");
    }

    @Test
    public void anArrivingPushRefreshesTheList() throws Exception {
        int cam = fillStores()[0];
        CCTVMainActivity activity = openMessages();
        // The push is stored only after the page has opened, so the list can only show it through
        // the reload that onPushReceived starts.
        addCameraPush("1009", "Cam::" + cam + "::0::VideoMotion::2026-12-15 13:00:00::9::0::1009::0::false");
        GlobalPushRegistry.getInstance().onPushReceived();
        refreshed(activity, 4);
        assertEquals("Motion detection | Cam - Channel 1", shown(activity).get(0));
    }

    @Test
    public void cancellingABoxAlarmReachesTheBox() throws Exception {
        fillStores();
        // A fake SDK box matching the stored box's ip, with two alarm outputs of which the first
        // is raised.
        NetDevice box = INetSDK.addDevice(new NetDevice("", "admin", "admin", "BOX1", 2, 0));
        box.alarmOutputs = 2;
        ALARM_CONTROL raised = new ALARM_CONTROL();
        raised.state = 1;
        box.states.put("AlarmOut", new ALARM_CONTROL[]{raised, new ALARM_CONTROL()});
        CCTVMainActivity activity = openMessages();

        View cancel = list(activity).getView().findViewById(R.id.alarm_cancle);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        PopupWindow boxes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView boxRows = (ListView) boxes.getContentView().findViewById(R.id.favorite_list);
        // Choosing row 1 in the box list is expected to lower the first output and show the
        // success toast.
        boxRows.performItemClick(null, 1, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Alarm cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ALARM_CONTROL[]) box.states.get("AlarmOut"))[0].state);

        // After logout and a password that no longer matches, the same choice must fail; the toast
        // reset makes waitFor wait for the new toast.
        box.password = "changed";
        com.mm.buss.commonmodule.login.LoginModule.getInstance().logout();
        ShadowToast.reset();
        boxRows.performItemClick(null, 1, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Alarm not cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationArgumentsOpenTheirPage() throws Exception {
        int cam = fillStores()[0];
        insert("channels", "device_id", cam, "num", 0, "name", "Front");
        CCTVMainActivity activity = start();
        Bundle args = new Bundle();
        args.putString("msg", String.format(CAM_PUSH, cam));
        // A camera push from a notification is expected to open playback directly, with
        // is_from_notify set and the record passed on unchanged.
        args.putBoolean("isPushEvent", true);
        args.putBoolean("isGoToPushTab", true);
        args.putInt("pushType", 1);
        MainNativationHelper.navigate(FunctionMode.message, args);
        waitFor(() -> left(activity) instanceof PlayParentFragment);
        assertTrue(left(activity) instanceof PlayParentFragment);
        assertTrue(left(activity).getArguments().getBoolean("is_from_notify"));
        assertEquals(String.format(CAM_PUSH, cam), left(activity).getArguments().getString("msg"));

        LCSDK_RestApi.getInstance().addAccount("ann@example.com", "t1");
        AccountConfig.getAccountProvider().setLoginInfo("ann@example.com", "t1");
        insert("cloud_devices", "username", "ann@example.com", "sn", "SN3", "name", "Gate", "type", 1, "channel_num", 1);
        // The gate id is built from the cloud row just inserted.
        int gate = 1000000 + (int) DBHelper.getInstance().getLastInsertId("cloud_devices");
        Bundle face = new Bundle();
        face.putInt("source", 8);
        // For this source the page is expected to start DoorPushEventsTabActivity with a rebuilt
        // record that carries the cloud device's name and the gate id.
        face.putString("msg", "x::alarmPIR::x::" + gate + "::x::x::2026-12-15 14:00:00::x::true");
        MainNativationHelper.navigate(FunctionMode.message, face);
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoorPushEventsTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Gate::" + gate + "::0::alarmPIR::2026-12-15 14:00:00", opened.getStringExtra("msg"));
    }

    /**
     * One VideoMotion node per title, with ids from 100 and the index as the last argument:
     * channels("Ch1", "Ch2") gives ids 100 and 101.
     */
    static ArrayList<PushNode> channels(String... titles) {
        ArrayList<PushNode> items = new ArrayList<PushNode>();
        for (int i = 0; i < titles.length; i++) {
            items.add(new PushNode(100 + i, titles[i], "VideoMotion", i));
        }
        return items;
    }

    static PushNode group(int id, String title, String type, ArrayList<PushNode> items) {
        PushNode node = new PushNode();
        node.setId(id);
        node.setTitle(title);
        node.setType(type);
        node.setPushItems(items);
        return node;
    }

    public static class Results {
        final List<ActionEvent> events = new ArrayList<ActionEvent>();

        @Subscribe
        public void onEvent(ActionEvent event) {
            events.add(event);
        }
    }

    @Test
    public void pushTypeSelectionEditsNestedChoicesAndReturnsThem() throws Exception {
        CCTVMainActivity activity = start();
        ArrayList<PushNode> nodes = new ArrayList<PushNode>();
        nodes.add(group(1, "Motion", "VideoMotion", channels("Ch1", "Ch2")));
        nodes.add(group(15, "Smart", "IVS", channels("Line")));
        Bundle request = new Bundle();
        request.putSerializable("data", nodes);
        request.putString("title", "Push types");
        request.putString("message_3page_flag_key", "message_push_select_flag");
        new MessageNavigation("message_3page_action", request).post();
        idle();
        PushSelectFragment_pad select = (PushSelectFragment_pad) activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
        ListView list = (ListView) select.getView().findViewById(R.id.list);
        assertEquals("Push types", text(select.getView(), R.id.title_center));

        // Row 1 is the Smart group, which opens a nested selection page; its back button must
        // return to the same top page instance.
        list.performItemClick(null, 1, 1);
        idle();
        PushSelectFragment_pad nested = (PushSelectFragment_pad) activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
        assertEquals("Smart", text(nested.getView(), R.id.title_center));
        nested.getView().findViewById(R.id.title_left_image).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_content) == select);
        list = (ListView) select.getView().findViewById(R.id.list);

        // Row 0 is the Motion group with two channels, which opens a single-choice spinner page;
        // the list is its root's second child.
        list.performItemClick(null, 0, 0);
        idle();
        Fragment spinner = activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
        assertTrue(spinner instanceof CommonSpinnerFragment);
        ListView choices = (ListView) ((android.view.ViewGroup) spinner.getView()).getChildAt(1);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        idle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // After Ch2 is chosen and the spinner page is popped, the Motion row must show Ch2.
        assertEquals("Ch2", text(list.getAdapter().getView(0, null, list), R.id.device_state));

        Results results = new Results();
        // The subscriber is registered only around the back click, relying on EventBus delivering
        // the event on the posting thread during the click.
        EventBus.getDefault().register(results);
        select.getView().findViewById(R.id.title_left_image).performClick();
        EventBus.getDefault().unregister(results);
        // Back from the top page must return the edited tree: Ch2 checked and Ch1 not.
        assertEquals("modify_local_push_select_config_action", results.events.get(0).getCode());
        ArrayList<PushNode> returned = (ArrayList<PushNode>) results.events.get(0).getBundle().getSerializable("data");
        assertTrue(returned.get(0).getPushItems().get(1).isChecked());
        assertFalse(returned.get(0).getPushItems().get(0).isChecked());
    }

    @Test
    public void removedDevicesDropTheirPushesOtherMeansNeitherFaceNorMotionAndAnEmptyListHasNothingToDelete() throws Exception {
        int cam = addDevice("Cam", "10.0.0.2", 0);
        addCameraPush("1001", String.format(CAM_PUSH, cam));
        addCameraPush("1002", "Cam::" + cam + "::0::FaceDetection::2026-12-15 12:00:00::6::0::1002::0::false");
        addCameraPush("1003", "Cam::" + cam + "::1::VideoLoss::2026-12-15 11:00:00::7::0::1003::0::false");
        // Push 1004 names a device id that was never stored, and 1005 names a device that is
        // missing as well, so both are expected to be dropped, leaving three events.
        addCameraPush("1004", String.format(CAM_PUSH, cam + 50).replace("1001", "1004"));
        addCameraPush("1005", "Old::1000077::0::VideoLoss::2026-12-15 11:30:00::8::0::1005::0::false");
        CCTVMainActivity activity = openMessages();
        assertEquals(3, shown(activity).size());

        ListView typeRows = (ListView) ((PopupWindow) field(list(activity), "alarmTypePopup")).getContentView();
        // Type row 3 is expected to select the types that are neither face nor motion, leaving
        // only the video-loss push on channel 2.
        typeRows.performItemClick(null, 3, 3);
        refreshed(activity, 1);
        assertEquals("Video loss | Cam - Channel 2", shown(activity).get(0));

        // With the camera pushes cleared and all types selected, the list is empty and delete only
        // shows the No messages toast.
        app().getSharedPreferences("pushMessage", 0).edit().clear().commit();
        typeRows.performItemClick(null, 0, 0);
        refreshed(activity, 0);
        click(left(activity).getView().findViewById(R.id.title_delete));
        assertEquals("No messages", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feverPromptOnlyWhenAFeverChannelIsNewlyChosen() throws Exception {
        CCTVMainActivity activity = start();
        ArrayList<PushNode> nodes = new ArrayList<PushNode>();
        nodes.add(group(3, "Fever", "FaceOverHeating", channels("Ch1", "Ch2")));
        Bundle request = new Bundle();
        request.putSerializable("data", nodes);
        request.putString("message_3page_flag_key", "message_push_select_flag");
        new MessageNavigation("message_3page_action", request).post();
        idle();
        PushSelectFragment_pad select = (PushSelectFragment_pad) activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
        ((ListView) select.getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        idle();
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Choosing channel 0 prompts; choosing it again does not, since nothing is new; adding
        // channel 1 prompts again; choosing nothing does not.
        int[][] choices = {{0}, {0}, {0, 1}, {}};
        boolean[] prompted = {true, false, true, false};
        for (int i = 0; i < choices.length; i++) {
            // Resetting the shadow each round means getLatestDialog returns null unless this round
            // opened a prompt.
            ShadowDialog.reset();
            Bundle chosen = new Bundle();
            chosen.putInt("eventId", 0);
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (int id : choices[i]) {
                ids.add(id);
            }
            chosen.putIntegerArrayList("item_selected_ids", ids);
            new BundleEvent("common_spinner_result", chosen).post();
            idle();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("choice " + i, prompted[i], prompt != null && prompt.isShowing());
        }
    }

    @Test
    public void linkCameraNeedsMountedStorageWithRoomForACameraPush() throws Exception {
        fillStores();
        CCTVMainActivity activity = openMessages();
        // Row 1 is the camera motion push, so linking needs storage room.
        tapRow(activity, 1);
        Bundle link = new Bundle();
        link.putInt("pushType", 0);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registered stats of 100 blocks with 10 free must be refused as full, and the centre
        // stays open.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 10, 10);
        new Action("message_link_camera_action", link).post();
        idle();
        assertEquals("Storage is full", ShadowToast.getTextOfLatestToast());
        assertTrue(left(activity) instanceof PushCenterFragment_pad);

        // Unmounted storage must give the No storage toast instead.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        new Action("message_link_camera_action", link).post();
        idle();
        assertEquals("No storage", ShadowToast.getTextOfLatestToast());

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // With plenty of free blocks the link opens playback in message mode.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        new Action("message_link_camera_action", link).post();
        idle();
        assertTrue(left(activity) instanceof PlayParentFragment);
        assertEquals(PlayParentFragment.PLAY_MODE_MESSAGE, left(activity).getArguments().getInt("play_mode"));
    }
}
