/*
 * Drives the local-device push editor under Robolectric at a landscape tablet size. Each test
 * opens the editor by posting a MessageNavigation, as the device push list would. setUp seeds a
 * stored device "Cam" with two channels and a fake NetSDK device at the same address, whose
 * "MobilePush" config starts empty. Tests then tap the editor's tree rows and spinner pages and
 * check the result in four places: that config, the push records in MessageDb, the latest toast,
 * and the EventBus events gathered by onEvent. The fields net, cam and alarmIn are set per test,
 * and alarmIn must be set before open reads it.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.messagecenter.PushConfigFragment_pad;
import com.mm.android.pad.messagecenter.PushSelectFragment_pad;
import com.mm.android.provider.AccountConfig;
import com.mm.db.ChannelDao2;
import com.mm.db.MessageDb;
import com.mm.db.PushRecord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The push editor of a local device, opened as the device push list would open it: on/off from
 * the stored records, the push-type tree, the display type, channel and group choices, the alarm
 * box's sensor channels, saving and turning off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PushConfigTest extends MainFrameTestBase {
    // Rows of the tree for the edition's features and no alarm input (LOCAL: the alarm inputs, when there are some).
    private static final int MOTION = 3, VIDEO_BLIND = 4, SENSOR = 12, LOCAL = 8;

    /**
     * Fake device the editor logs in to. Tests change its password, states and configs to steer
     * the editor.
     */
    private NetDevice net;
    /**
     * Database id returned for the stored "Cam" device. It is passed as "deviceId" and used to
     * look up channels and push records.
     */
    private int cam;
    /**
     * Sent as "alarmInCount". It stays 0 unless a test sets it before opening; with 2 the tree
     * gets the LOCAL alarm-input row.
     */
    private int alarmIn;
    /**
     * Filled in posting order, so the save and turn-off tests read the last one or two entries.
     */
    private final List<BaseEvent> events = new ArrayList<BaseEvent>();

    /**
     * Receives every BaseEvent posted while this instance is registered, including the Action and
     * ActionEvent subclasses checked at the end of the save and turn-off tests.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Its address matches the NetDevice on the next lines, so the editor's login reaches that
        // fake device.
        cam = MessageCentreTest.addDevice("Cam", "10.0.0.2", 0);
        // Channels are stored in this order, so channelId(0) is "Gate" and channelId(1) is "Yard".
        ChannelDao2.getInstance().addChannels(cam, new String[]{"Gate", "Yard"});
        // The "admin" password is what turning on succeeds with. The wrong-password test replaces
        // it.
        net = INetSDK.addDevice(new NetDevice("10.0.0.2", "admin", "admin", "SN1", 0, 2));
        // An empty map under channel -1. subscription() later expects exactly one entry here after
        // a save, and savingNothingIsRefused expects it still empty.
        net.config("MobilePush", -1, new HashMap<String, HashMap<String, ArrayList<Integer>>>());
        // Registered after the seeding, so the list only holds events raised while the test runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void clear() {
        // Unregistering keeps the bus from holding this instance into the next test. Clearing
        // devices and logging out gives the next test a fresh login.
        EventBus.getDefault().unregister(this);
        INetSDK.clearDevices();
        com.mm.buss.commonmodule.login.LoginModule.getInstance().logout();
    }

    /**
     * num is a position in the stored channel list, not a channel number, and it returns that
     * channel's database id.
     */
    private int channelId(int num) {
        return ChannelDao2.getInstance().getChannelList(cam).get(num).getId();
    }

    /**
     * Returns as soon as the fragment is shown, without waiting for its load. loaded() adds that
     * wait.
     */
    private PushConfigFragment_pad open(CCTVMainActivity activity) {
        Bundle args = new Bundle();
        // This flag value selects the local push config page among the message pages.
        args.putString("message_3page_flag_key", "message_local_push_config_flag");
        args.putInt("deviceId", cam);
        args.putInt("alarmInCount", alarmIn);
        new MessageNavigation("message_3page_action", args).post();
        // Runs the main looper so the fragment transaction commits before page() reads the
        // right-hand container.
        idle();
        return (PushConfigFragment_pad) page(activity);
    }

    private static Fragment page(CCTVMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
    }

    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /**
     * Builds the row view straight from the adapter, so rows outside the visible area can be read
     * too. The device_state text is "" with nothing chosen, else the number of choices, e.g. "2".
     */
    private static String count(Fragment page, int row) {
        ListView list = (ListView) view(page, R.id.common_list);
        return MessageCentreTest.text(list.getAdapter().getView(row, null, list), R.id.device_state);
    }

    private static void tapRow(Fragment page, int row) {
        ListView list = (ListView) view(page, R.id.common_list);
        list.performItemClick(null, row, row);
        idle();
    }

    /**
     * Waits until the editor has turned itself on from stored records and its wait dialog has
     * closed. Without a record the switch stays off and this would wait in vain.
     */
    private PushConfigFragment_pad loaded(CCTVMainActivity activity) throws Exception {
        final PushConfigFragment_pad page = open(activity);
        waitFor(() -> view(page, R.id.push_config_enable_img).isSelected() && !MessageCentreTest.dialogShowing());
        return page;
    }

    /** Picks positions in the spinner page that the editor opened, then goes back to the editor. */
    private static void choose(CCTVMainActivity activity, int... positions) {
        // Fails at once if the last tap opened some other page instead of a spinner.
        Fragment spinner = page(activity);
        assertTrue(spinner instanceof CommonSpinnerFragment);
        // The choice list is the second child of the spinner page's root view.
        ListView choices = (ListView) ((ViewGroup) spinner.getView()).getChildAt(1);
        for (int position : positions) {
            choices.performItemClick(null, position, position);
            idle();
        }
        // A spinner that closed itself after a tap is no longer on top, so only a spinner still
        // shown is popped. Popping twice would leave the editor.
        if (page(activity) == spinner) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Returns the map from push type to channel numbers sent in the single subscription. Its key
     * is not checked.
     */
    private HashMap<String, ArrayList<Integer>> subscription() {
        HashMap<String, HashMap<String, ArrayList<Integer>>> push =
                (HashMap<String, HashMap<String, ArrayList<Integer>>>) net.configs.get("MobilePush");
        assertEquals(1, push.size());
        return push.values().iterator().next();
    }

    @Test
    public void savedRecordsTurnTheEditorOnWithTheirChecksRestored() throws Exception {
        // One record for the second channel ("Yard") of type VideoBlind, so the editor should open
        // already on.
        MessageDb.getInstance().addPushRecord(new PushRecord(channelId(1), cam, "u1", "VideoBlind", 1, 0));
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = loaded(activity);

        assertEquals("Cam", MessageCentreTest.text(page.getView(), R.id.push_config_device_name));
        assertEquals(View.VISIBLE, view(page, R.id.switch_open_layout).getVisibility());
        assertEquals("Snapshot", MessageCentreTest.text(page.getView(), R.id.push_config_pushtype_text));
        // Thirteen rows, 0 to 12, when alarmIn is 0. SENSOR is the last of them.
        assertEquals(13, ((ListView) view(page, R.id.common_list)).getAdapter().getCount());
        assertEquals("1", count(page, VIDEO_BLIND));
        assertEquals("", count(page, MOTION));
    }

    @Test
    public void turningOnWithAWrongPasswordShowsTheErrorAndClosesTheWait() throws Exception {
        // No longer matches the credentials the editor logs in with. open() is used instead of
        // loaded() because the switch never turns on.
        net.password = "other";
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = open(activity);
        assertFalse(view(page, R.id.push_config_enable_img).isSelected());

        MessageCentreTest.click(view(page, R.id.push_config_enable_img));
        // Waits for both the toast and the wait dialog closing, since the assertions after it
        // check both.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !MessageCentreTest.dialogShowing());
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(MessageCentreTest.dialogShowing());
        assertFalse(view(page, R.id.push_config_enable_img).isSelected());
    }

    @Test
    public void displayTypeChannelsAndANestedGroupAreChosen() throws Exception {
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = open(activity);
        MessageCentreTest.click(view(page, R.id.push_config_enable_img));
        waitFor(() -> view(page, R.id.push_config_enable_img).isSelected() && !MessageCentreTest.dialogShowing());

        view(page, R.id.push_config_pushtype_layout).performClick();
        idle();
        // Position 2 of the display-type spinner reads "Snapshot".
        choose(activity, 2);
        assertEquals("Snapshot", MessageCentreTest.text(page.getView(), R.id.push_config_pushtype_text));

        tapRow(page, VIDEO_BLIND);
        // Ticking two channels shows the count "2" on the row.
        choose(activity, 0, 1);
        assertEquals("2", count(page, VIDEO_BLIND));

        // The motion row opens a group page, not a spinner. Its row 1 opens the channel spinner,
        // and its back button returns to the editor.
        tapRow(page, MOTION);
        PushSelectFragment_pad select = (PushSelectFragment_pad) page(activity);
        assertEquals("Motion detection", MessageCentreTest.text(select.getView(), R.id.title_center));
        ListView groups = (ListView) view(select, R.id.list);
        groups.performItemClick(null, 1, 1);
        idle();
        choose(activity, 1);
        view(select, R.id.title_left_image).performClick();
        idle();
        assertTrue(page(activity) == page);
        assertEquals("1", count(page, MOTION));
    }

    @Test
    public void sensorGroupReadsTheAlarmBoxChannelsOrLeavesTheBoxOut() throws Exception {
        HashMap<Integer, Integer> boxes = new HashMap<Integer, Integer>();
        // Alarm box 1 with 8 channels.
        boxes.put(1, 8);
        net.states.put("AlarmBoxChannels", boxes);
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = open(activity);
        MessageCentreTest.click(view(page, R.id.push_config_enable_img));
        waitFor(() -> view(page, R.id.push_config_enable_img).isSelected() && !MessageCentreTest.dialogShowing());

        tapRow(page, SENSOR);
        waitFor(() -> page(activity) instanceof PushSelectFragment_pad);
        Fragment select = page(activity);
        // The group page receives the box numbers, here [1]. The stored counts are filled by box
        // index, so box 1 with 8 channels gives [0, 8].
        assertEquals(Arrays.asList(1), select.getArguments().getIntegerArrayList("AlarmBoxChannels"));
        assertEquals(Arrays.asList(0, 8), CountrySettings.getAlarmBoxCounts("Cam", activity));
        ArrayList<PushNode> group = (ArrayList<PushNode>) select.getArguments().getSerializable("data");
        assertEquals("AlarmBoxAlarm", group.get(0).getType());
        ListView rows = (ListView) view(select, R.id.list);
        rows.performItemClick(null, 0, 0);
        idle();
        choose(activity, 0);
        // The chosen channel is shown on the group page's first row.
        assertEquals("Alarm Box2", MessageCentreTest.text(rows.getAdapter().getView(0, null, rows), R.id.device_state));

        // Leaves the group page by the back stack. The box channels are then removed, so the
        // second opening finds no alarm box and starts the group with "AlarmIPC".
        activity.getSupportFragmentManager().popBackStackImmediate();
        net.states.remove("AlarmBoxChannels");
        tapRow(page, SENSOR);
        waitFor(() -> page(activity) instanceof PushSelectFragment_pad);
        select = page(activity);
        group = (ArrayList<PushNode>) select.getArguments().getSerializable("data");
        assertEquals("AlarmIPC", group.get(0).getType());

        // a channel chosen for high temperature on the nested analog page ticks nothing on the outer page
        ((ListView) view(select, R.id.list)).performItemClick(null, 2, 2);
        idle();
        // The analog page opened by row 2 of the group. Its own row 0 opens a spinner, where
        // position 1 is chosen.
        Fragment analog = page(activity);
        ((ListView) view(analog, R.id.list)).performItemClick(null, 0, 0);
        idle();
        choose(activity, 1);
        view(analog, R.id.title_left_image).performClick();
        idle();
        view(select, R.id.title_left_image).performClick();
        idle();
        assertEquals("1", count(page, SENSOR));
    }

    @Test
    public void savingSubscribesTheDeviceRewritesTheRecordsAndGoesBack() throws Exception {
        // Records "Gate" (channel position 0) as already ticked for VideoBlind.
        MessageDb.getInstance().addPushRecord(new PushRecord(channelId(0), cam, "u1", "VideoBlind", 0, 0));
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = loaded(activity);
        tapRow(page, VIDEO_BLIND);
        // Tapping 0 unticks "Gate" and tapping 1 ticks "Yard", so the saved subscription for
        // VideoBlind is [1] and the single remaining record points at channelId(1).
        choose(activity, 0, 1);

        // Saving sends the subscription and goes back, so the wait ends when the editor is no
        // longer shown.
        MessageCentreTest.click(view(page, R.id.title_right_image));
        waitFor(() -> page(activity) != page);
        assertEquals(Arrays.asList(1), subscription().get("VideoBlind"));
        List<PushRecord> records = MessageDb.getInstance().getPushRecords(cam);
        assertEquals(1, records.size());
        assertEquals(channelId(1), records.get(0).getChannelId());
        assertEquals("Push setting saved", ShadowToast.getTextOfLatestToast());
        // The success Action is posted second to last, just before the event that reports the
        // changed local config.
        assertTrue(events.get(events.size() - 2) instanceof Action);
        assertEquals("subscribe_success_action", events.get(events.size() - 2).getCode());
        assertEquals("modify_local_push_config_action", events.get(events.size() - 1).getCode());
    }

    @Test
    public void alarmInputsChosenAreKeptOnlyBySaving() throws Exception {
        MessageDb.getInstance().addPushRecord(new PushRecord(channelId(0), cam, "u1", "VideoBlind", 0, 0));
        // Must be set before loaded() opens the page, since the count travels in its arguments.
        alarmIn = 2;
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = loaded(activity);
        tapRow(page, LOCAL);
        choose(activity, 0, 1);
        // Going back without saving discards the alarm-input choice, so the reopened editor shows
        // "" on LOCAL.
        view(page, R.id.title_left_image).performClick();
        idle();
        page = loaded(activity);
        assertEquals("", count(page, LOCAL));

        tapRow(page, LOCAL);
        choose(activity, 1);
        // Final copy for the lambda, since page is reassigned above.
        final PushConfigFragment_pad chosen = page;
        MessageCentreTest.click(view(page, R.id.title_right_image));
        waitFor(() -> page(activity) != chosen);
        assertEquals("1", count(loaded(activity), LOCAL));
    }

    @Test
    public void savingACloudDoorStationRecordsItsCloudChannel() throws Exception {
        // Logs a cloud account in and gives it a door station, so the editor works on a cloud
        // device.
        LCSDK_RestApi.getInstance().addAccount("door26", "t-door26");
        AccountConfig.getAccountProvider().setLoginInfo("door26", "t-door26");
        LCSDK_RestApi.getInstance().addDevice("door26", "VTO26", "Porch", 1, 1);
        LCSDK_RestApi.getInstance().setDeviceDetails("VTO26", "", "admin", "");
        // The cloud channel row for number 0. Its database id is what the saved record must carry.
        int channel = (int) MessageCentreTest.insert("cloud_channels", "username", "door26", "device_sn", "VTO26", "num", 0, "name", "Gate");
        INetSDK.addDevice(new NetDevice("VTO26", "admin", "", "VTO26", 1, 1)).config("MobilePush", -1, new HashMap<String, HashMap<String, ArrayList<Integer>>>());
        CCTVMainActivity activity = start();
        // The cloud device reaches DeviceDao only after start(), so its id is read after this
        // wait.
        waitFor(() -> DeviceDao.getInstance(null, "door26").getDeviceBySN("VTO26") != null);
        // The editor is given the device's id plus CLOUD_ID_OFFSET, and records are stored under
        // the same value.
        int door = DeviceEntity.CLOUD_ID_OFFSET + DeviceDao.getInstance(null, "door26").getDeviceBySN("VTO26").getId();
        // The stored record starts with channel id 0, so the assertion below shows that the save
        // rewrote it.
        MessageDb.getInstance().addPushRecord(new PushRecord(0, door, "u1", "CallNoAnswered", 2, 0));
        Bundle args = new Bundle();
        args.putString("message_3page_flag_key", "message_local_push_config_flag");
        args.putInt("deviceId", door);
        // Marks the device as a direct door station for the editor.
        args.putBoolean("isDirectVTO", true);
        new MessageNavigation("message_3page_action", args).post();
        idle();
        Fragment page = page(activity);

        MessageCentreTest.click(view(page, R.id.title_right_image));
        waitFor(() -> page(activity) != page);
        assertEquals(channel, MessageDb.getInstance().getPushRecords(door).get(0).getChannelId());
        assertFalse(MessageCentreTest.dialogShowing());
    }

    @Test
    public void savingNothingIsRefused() throws Exception {
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = open(activity);
        MessageCentreTest.click(view(page, R.id.push_config_enable_img));
        waitFor(() -> view(page, R.id.push_config_enable_img).isSelected() && !MessageCentreTest.dialogShowing());

        MessageCentreTest.click(view(page, R.id.title_right_image));
        // The refusal keeps the editor shown and sends no subscription, so the config map stays
        // empty.
        assertEquals("No messages", ShadowToast.getTextOfLatestToast());
        assertTrue(page(activity) == page);
        assertTrue(((HashMap) net.configs.get("MobilePush")).isEmpty());
    }

    @Test
    public void turningOffSendsTheEmptySubscriptionAndDeletesTheRecords() throws Exception {
        MessageDb.getInstance().addPushRecord(new PushRecord(channelId(0), cam, "u1", "VideoBlind", 0, 0));
        CCTVMainActivity activity = start();
        PushConfigFragment_pad page = loaded(activity);

        MessageCentreTest.click(view(page, R.id.push_config_enable_img));
        // Turning off asks for confirmation first. The test accepts the dialog.
        MessageCentreTest.confirm();
        waitFor(() -> page(activity) != page);
        // The one subscription sent is an empty map, which subscription() returns after checking
        // there is a single entry.
        assertTrue(subscription().isEmpty());
        assertFalse(MessageDb.getInstance().hasPushRecord(cam));
        assertEquals("Push turned off", ShadowToast.getTextOfLatestToast());
        // The last event is an ActionEvent whose bundle names the device that was turned off.
        assertTrue(events.get(events.size() - 1) instanceof ActionEvent);
        assertEquals(cam, events.get(events.size() - 1).getBundle().getInt("deviceId"));
    }
}
