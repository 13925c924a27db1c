/*
 * Robolectric tests drive the tablet's alarm-box page in a 1280x800 landscape frame against LAN
 * devices held by INetSDK and tablet records held by DeviceManager. Each test seeds boxes with
 * box() and, if needed, parts with part(). It then starts the main activity, opens the page from
 * the menu and waits with settle() until loading ends. Actions go through clicks, pulls and the
 * mode popup. Results are checked on the page's views, the fragment in the right pane, toasts and
 * started intents, and on the config and state objects of the NetDevice, which the tests expect
 * the page to read and write.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.company.NetSDK.NetDevice;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.alarmboxcontrol.AlarmboxEmptyFragment_pad;
import com.mm.android.pad.alarmboxcontrol.BoxModeSettingFragment_pad;
import com.mm.android.pad.alarmboxcontrol.LinkDeviceListFragment_pad;
import com.mm.android.pad.alarmboxcontrol.PartEditFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmPart;
import com.mm.db.ChannelDao2;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AlarmBoxTest extends MainFrameTestBase {

    @Before
    public void emptyLan() {
        // Logging out and clearing the LAN gives each test no session and no reachable box; tests
        // that need a box add one afterwards.
        LoginModule.getInstance().logout();
        INetSDK.clearDevices();
    }

    /** An alarm box added on this tablet and on the LAN, armed in the given scene (0 disarmed). */
    static NetDevice box(String name, String serial, int scene) {
        // Each call registers the box twice: as a tablet record in DeviceManager whose ip field
        // holds the serial, and as a LAN device in INetSDK with the same serial and credentials.
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(serial);
        device.setUserName("admin");
        device.setPassWord("pw-" + name);
        device.setType(2);
        DeviceManager.getInstance().addDevice(device);
        // The box offers three scenes, and the tests' assertions show their codes as labels: 2 "At
        // home", 1 "Going out", 8 "Custom". Scene 0 leaves bEnable false. The first test shows the
        // page then reads "Disarmed" whatever emCurrentScene holds.
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(8);
        info.stuScense[0].emName = 2;
        info.stuScense[1].emName = 1;
        info.stuScense[2].emName = 8;
        info.bEnable = scene != 0;
        info.emCurrentScene = scene;
        NetDevice box = new NetDevice(serial, "admin", "pw-" + name, serial, 2, 0);
        box.config("CommGlobal", -1, info);
        // An empty parts array is the default, and with it the page shows its no-part layout.
        // Tests replace it through states.put to give the box parts.
        box.states.put("WirelessDevices", new NET_WIRELESS_DEVICE_INFO[0]);
        // Returns what INetSDK.addDevice returns; tests use it as the live device whose configs
        // and states they edit or inspect.
        return INetSDK.addDevice(box);
    }

    /**
     * The serial and name are copied as bytes into the fixed arrays, so they must fit, one byte
     * per character for ASCII text. Each flag maps to 2 when true and 1 when false. The second
     * test shows an online low-power part as "Low battery" and an offline one as "Offline".
     */
    static NET_WIRELESS_DEVICE_INFO part(String serial, String name, int channel, boolean online, boolean lowPower) {
        NET_WIRELESS_DEVICE_INFO part = new NET_WIRELESS_DEVICE_INFO();
        System.arraycopy(serial.getBytes(), 0, part.szSerialNumber, 0, serial.length());
        System.arraycopy(name.getBytes(), 0, part.szName, 0, name.length());
        part.nAlarmInChannel = channel;
        part.emOnlineState = online ? 2 : 1;
        part.emPowerState = lowPower ? 2 : 1;
        return part;
    }

    /** Launches, taps "Alarm Box" and waits until the box's state and parts are read. */
    AlarmBoxFragment_pad openAlarmBox(CCTVMainActivity activity) throws Exception {
        // Menu entry 6 leads to the alarm-box page, as the next assert checks; the fragment is
        // fetched again after settling.
        MainFrameTest.tapMenu(activity, 6);
        assertTrue(left(activity) instanceof AlarmBoxFragment_pad);
        settle(activity);
        return (AlarmBoxFragment_pad) left(activity);
    }

    /** Waits until the page's spinner and wait dialog are gone. */
    static void settle(final CCTVMainActivity activity) throws Exception {
        // Idles first so loading starts, then waits until the pull spinner is off and no dialog is
        // showing. The short sleep and second idle let work posted as the dialog closes run before
        // the caller asserts.
        idle();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh(activity).isRefreshing()
                        && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            }
        });
        Thread.sleep(50);
        idle();
    }

    /** A pull on the page: the layout shows its spinner and tells the page. */
    static void pull(CCTVMainActivity activity) {
        // The spinner is turned on first, as a real swipe does before onRefresh is called, and
        // settle() later waits for the page to turn it off.
        refresh(activity).setRefreshing(true);
        ((AlarmBoxFragment_pad) left(activity)).onRefresh();
    }

    static SwipeRefreshLayout refresh(CCTVMainActivity activity) {
        return (SwipeRefreshLayout) view(activity, R.id.refresh_layout);
    }

    static View view(CCTVMainActivity activity, int id) {
        return left(activity).getView().findViewById(id);
    }

    static String text(CCTVMainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Returns one "name/text" entry per laid-out child, where text comes from the view with the
     * given id. Measuring 800 px wide and at most 2000 px tall, then laying out, makes the
     * RecyclerView create and bind its children. Only rows that fit in that height are read.
     * Callers also use it just to re-bind rows after a click, so isSelected matches the adapter's
     * state.
     */
    static List<String> rows(RecyclerView list, int id) {
        List<String> rows = new ArrayList<String>();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.alarm_part_name)).getText() + "/"
                    + ((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return rows;
    }

    /**
     * Opens the mode popup from the state image, checks that it is showing, then clicks the item
     * with the given id. The change lands later, so callers settle or wait for a toast afterwards.
     */
    static void chooseMode(CCTVMainActivity activity, int id) {
        view(activity, R.id.state_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void boxStateShowsAndPullToRefreshReadsItAgain() throws Exception {
        NetDevice box = box("hall", "BOX-1", 2);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        assertEquals("hall", text(activity, R.id.title_center));
        assertEquals("At home", text(activity, R.id.state_text));

        ((CFG_COMMGLOBAL_INFO) box.configs.get("CommGlobal")).bEnable = false;
        pull(activity);
        settle(activity);
        assertEquals("Disarmed", text(activity, R.id.state_text));

        // With no LAN device and no login the re-read fails: the state reads Offline and the right
        // pane falls back to the empty fragment.
        INetSDK.clearDevices();
        LoginModule.getInstance().logout();
        pull(activity);
        settle(activity);
        assertEquals("Offline", text(activity, R.id.state_text));
        assertTrue(right(activity) instanceof AlarmboxEmptyFragment_pad);
    }

    @Test
    public void partsShowOnlineAndPowerStateAndTheFirstOpensInTheRightPane() throws Exception {
        // Gives the box one online part with low power and one offline part with normal power.
        box("hall", "BOX-1", 1).states.put("WirelessDevices", new NET_WIRELESS_DEVICE_INFO[]{
                part("P-1", "door", 1, true, true), part("P-2", "window", 2, false, false)});
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        assertEquals("Going out", text(activity, R.id.state_text));
        RecyclerView grid = (RecyclerView) view(activity, R.id.recyclerView_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        List<String> rows = rows(grid, R.id.alarm_part_state);
        assertEquals(2, rows.size());
        assertTrue(rows.contains("door/Low battery"));
        assertTrue(rows.contains("window/Offline"));
        assertTrue(right(activity) instanceof PartEditFragment_pad);
        // The right pane gets the part to show as the serializable "alarmPartInfo" argument; its
        // name tells which part opened first.
        AlarmPart first = (AlarmPart) right(activity).getArguments().getSerializable("alarmPartInfo");

        // Grid order is not assumed: other is 1 when child 0 is the part that opened first, else
        // 0.
        int other = ((TextView) grid.getChildAt(0).findViewById(R.id.alarm_part_name)).getText().equals(first.getName()) ? 1 : 0;
        // The 600 ms pause comes before the click that is expected to take effect.
        Thread.sleep(600);
        grid.getChildAt(other).performClick();
        idle();
        rows(grid, R.id.alarm_part_state);
        assertTrue(grid.getChildAt(other).isSelected());
        assertTrue(right(activity) instanceof PartEditFragment_pad);
        assertFalse(first.getName().equals(((AlarmPart) right(activity).getArguments().getSerializable("alarmPartInfo")).getName()));

        // The first part is clicked again with no pause, and the asserts below expect both the
        // selection and the right pane to stay on the other part.
        grid.getChildAt(1 - other).performClick();
        idle();
        rows(grid, R.id.alarm_part_state);
        assertTrue(grid.getChildAt(other).isSelected());
        assertFalse(first.getName().equals(((AlarmPart) right(activity).getArguments().getSerializable("alarmPartInfo")).getName()));
        // Switching to the list view keeps the same row selected, so both views share the
        // selection.
        view(activity, R.id.list_mode).performClick();
        RecyclerView list = (RecyclerView) view(activity, R.id.recyclerView_list);
        rows(list, R.id.alarm_part_state);
        assertTrue(list.getChildAt(other).isSelected());
    }

    @Test
    public void aBoxWithoutPartsOpensTheEmptyPage() throws Exception {
        // Scene 8 with the default empty parts array.
        box("hall", "BOX-1", 8);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        assertEquals("Custom", text(activity, R.id.state_text));
        assertEquals(View.VISIBLE, view(activity, R.id.no_part).getVisibility());
        assertTrue(right(activity) instanceof AlarmboxEmptyFragment_pad);
    }

    @Test
    public void armingDisarmingAndScenesReachTheBox() throws Exception {
        NetDevice box = box("hall", "BOX-1", 0);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);
        assertEquals("Disarmed", text(activity, R.id.state_text));

        chooseMode(activity, R.id.alarmbox_mode_type_goout);
        settle(activity);
        assertEquals("Going out", text(activity, R.id.state_text));
        // Arming is expected to set bEnable on the box's CommGlobal config.
        assertTrue(((CFG_COMMGLOBAL_INFO) box.configs.get("CommGlobal")).bEnable);

        chooseMode(activity, R.id.alarmbox_mode_type_custom);
        settle(activity);
        assertEquals("Custom", text(activity, R.id.state_text));

        chooseMode(activity, R.id.alarmbox_mode_type_disarm);
        settle(activity);
        assertEquals("Disarmed", text(activity, R.id.state_text));
        // Disarming clears bEnable, even after the custom scene was chosen.
        assertFalse(((CFG_COMMGLOBAL_INFO) box.configs.get("CommGlobal")).bEnable);
    }

    @Test
    public void aRefusedControlOrNoLoginShowsItsToast() throws Exception {
        NetDevice box = box("hall", "BOX-1", 0);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        // Changing the LAN device's password makes the control request fail, and the config is
        // expected to stay disarmed.
        box.password = "changed";
        chooseMode(activity, R.id.alarmbox_mode_type_home);
        waitForToast("Could not change the state");
        assertFalse(((CFG_COMMGLOBAL_INFO) box.configs.get("CommGlobal")).bEnable);

        // Without a login the same action fails with a different toast.
        LoginModule.getInstance().logout();
        chooseMode(activity, R.id.alarmbox_mode_type_home);
        waitForToast("Login failed");
    }

    /**
     * Waits until the latest toast has the given text. If the wait ends without a match, the
     * assert afterwards reports the expected and actual text.
     */
    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrowsSwitchBoxesViewsSwitchAndAddOpensTheAddWindow() throws Exception {
        box("hall", "BOX-1", 2);
        box("garage", "BOX-2", 1);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);
        // With two boxes the arrow is shown. Stepping right twice wraps from the last box back to
        // the first.
        assertEquals(View.VISIBLE, view(activity, R.id.alarmbox_change_right).getVisibility());

        view(activity, R.id.alarmbox_change_right).performClick();
        settle(activity);
        assertEquals("garage", text(activity, R.id.title_center));
        assertEquals("Going out", text(activity, R.id.state_text));
        view(activity, R.id.alarmbox_change_right).performClick();
        settle(activity);
        assertEquals("hall", text(activity, R.id.title_center));

        // List and grid replace each other: showing one hides the other.
        view(activity, R.id.list_mode).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.recyclerView_list).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.recyclerView_grid).getVisibility());
        view(activity, R.id.gird_mode).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.recyclerView_grid).getVisibility());

        // The add icon is expected to start the add-device activity with module "alarm".
        view(activity, R.id.title_right_image).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceActivity_pad.class.getName(), add.getComponent().getClassName());
        assertEquals("alarm", add.getStringExtra("module"));
    }

    @Test
    public void aUserNameErrorShowsItsViewAndOpensTheLoginFix() throws Exception {
        // A LAN user name other than the stored one puts hall into the user-name error state.
        NetDevice box = box("hall", "BOX-1", 2);
        box.user = "other";
        box("garage", "BOX-2", 1);
        NetDevice shed = box("shed", "BOX-3", 1);
        // Changing the LAN copy's ip and serial leaves the stored shed record without a matching
        // LAN device.
        shed.ip = shed.serial = "gone";
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        assertEquals(View.VISIBLE, view(activity, R.id.username_error).getVisibility());
        assertEquals("Offline", text(activity, R.id.state_text));
        // In the error state, pull-to-refresh is disabled.
        assertFalse(refresh(activity).isEnabled());

        // The fix link opens the box detail activity with the box serial under "sn".
        view(activity, R.id.change_pwd).performClick();
        Intent fix = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmBoxDetailActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("BOX-1", fix.getStringExtra("sn"));

        // Left from the first of three boxes wraps to the last, shed. That hides the error view
        // and re-enables refresh. Right wraps back to hall and disables refresh again, and right
        // once more reaches garage.
        view(activity, R.id.alarmbox_change_left).performClick();
        settle(activity);
        assertEquals("shed", text(activity, R.id.title_center));
        assertEquals(View.GONE, view(activity, R.id.username_error).getVisibility());
        assertTrue(refresh(activity).isEnabled());
        view(activity, R.id.alarmbox_change_right).performClick();
        settle(activity);
        assertFalse(refresh(activity).isEnabled());

        view(activity, R.id.alarmbox_change_right).performClick();
        settle(activity);
        assertTrue(refresh(activity).isEnabled());
    }

    @Test
    public void noBoxShowsTheAddLayout() throws Exception {
        CCTVMainActivity activity = start();
        // With no box registered, the page shows its add layout and a generic title instead of a
        // box name.
        MainFrameTest.tapMenu(activity, 6);
        assertEquals(View.VISIBLE, view(activity, R.id.alarmbox_add_layout).getVisibility());
        assertEquals("Alarm boxes", text(activity, R.id.title_center));
    }

    @Test
    public void modeSettingShowsTheActivePartsAndSavingWritesTheScenes() throws Exception {
        NetDevice box = box("hall", "BOX-1", 2);
        // Parts on alarm-in channels 3 and 5, both online at normal power.
        box.states.put("WirelessDevices", new NET_WIRELESS_DEVICE_INFO[]{
                part("P-1", "door", 3, true, false), part("P-2", "window", 5, true, false)});
        CCTVMainActivity activity = start();
        openAlarmBox(activity);

        chooseMode(activity, R.id.alarmbox_mode_type_setting);
        idle();
        // The setting item opens the scene editor on the right, with both parts checked for the
        // current scene.
        assertTrue(right(activity) instanceof BoxModeSettingFragment_pad);
        ListView parts = modeList(activity);
        assertEquals(2, parts.getCount());
        assertTrue(parts.isItemChecked(0));
        assertTrue(parts.isItemChecked(1));

        // Unchecking the second part and saving writes the scenes. stuScense[0], the current "At
        // home" scene, keeps one channel, and stuScense[1] keeps both.
        parts.performItemClick(parts.getChildAt(1), 1, 1);
        right(activity).getView().findViewById(R.id.title_right_image).performClick();
        waitForToast("Settings saved");
        CFG_COMMGLOBAL_INFO saved = (CFG_COMMGLOBAL_INFO) box.configs.get("CommGlobal");
        assertEquals(1, saved.stuScense[0].nAlarmInChannelsCount);
        assertEquals(2, saved.stuScense[1].nAlarmInChannelsCount);
        // After a save the right pane is expected to return to the part editor; settle() then
        // waits out any loading.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return right(activity) instanceof PartEditFragment_pad;
            }
        });
        settle(activity);
        assertTrue(right(activity) instanceof PartEditFragment_pad);

        // Reopening shows the saved choice, with the second part unchecked. The outside view
        // switches to the other scene's list, where that part is still checked.
        chooseMode(activity, R.id.alarmbox_mode_type_setting);
        idle();
        assertTrue(modeList(activity).isItemChecked(0));
        assertFalse(modeList(activity).isItemChecked(1));
        right(activity).getView().findViewById(R.id.outside_mode_setting_view).performClick();
        idle();
        assertTrue(modeList(activity).isItemChecked(1));
    }

    static ListView modeList(CCTVMainActivity activity) {
        // The part list is read as the first child of mode_container, so each call gets the list
        // shown at that moment.
        return (ListView) ((ViewGroup) right(activity).getView().findViewById(R.id.mode_container)).getChildAt(0);
    }

    @Test
    public void aRefusedSaveShowsTheFailure() throws Exception {
        NetDevice box = box("hall", "BOX-1", 2);
        CCTVMainActivity activity = start();
        openAlarmBox(activity);
        chooseMode(activity, R.id.alarmbox_mode_type_setting);
        idle();
        // Removing the config from the LAN device before saving makes the write fail.
        box.configs.remove("CommGlobal");
        right(activity).getView().findViewById(R.id.title_right_image).performClick();
        waitForToast("Could not save the settings");
    }

    /**
     * EventBus subscriber that keeps the bundle of the last link-device event and ignores other
     * events. onEvent is public and annotated so EventBus finds it on registration.
     */
    public static class Picks {
        Bundle picked;

        @Subscribe
        public void onEvent(BaseEvent event) {
            if (event instanceof FragmentFlagEvent && "modify_alarmbox_link_device_action".equals(event.getCode())) {
                picked = event.getBundle();
            }
        }
    }

    @Test
    public void linkedCameraListPicksAChannelAndPostsIt() throws Exception {
        // One device gets two channels and the other none. The door device is then expected to
        // have a default channel named Channel 01.
        Device camera = MainFrameTest.addDevice("camera", 0);
        ChannelDao2.getInstance().addChannels(camera.getId(), new String[]{"front", "back"});
        Device door = MainFrameTest.addDevice("door", 1);
        CCTVMainActivity activity = start();
        Picks picks = new Picks();
        EventBus.getDefault().register(picks);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("alarmbox_3page_flag_key", "alarmbox_link_device_list_flag");
            // Posting the third-page action with the link-device flag opens the link list in the
            // right pane.
            new ActionSender("alarmbox_3page_action", bundle).post();
            idle();
            assertTrue(right(activity) instanceof LinkDeviceListFragment_pad);
            assertEquals("Channel 01", ChannelDao2.getInstance().getChannelList(door.getId()).get(0).getName());

            ExpandableListView list = (ExpandableListView) right(activity).getView().findViewById(R.id.link_device_list);
            // Each device is a group, and the camera group lists its two channels.
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());
            assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
            // The group must be expanded before its child has a flat position; back is the flat
            // index of the camera's second channel.
            list.expandGroup(0);
            int back = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
            list.performItemClick(null, back, 0);
            // Saving is expected to post the chosen channel's name and id, which Picks records.
            right(activity).getView().findViewById(R.id.title_right_save).performClick();
            idle();

            assertNotNull(picks.picked);
            assertEquals("back", picks.picked.getString("channelName"));
            assertEquals(ChannelDao2.getInstance().getChannelList(camera.getId()).get(1).getId(), picks.picked.getInt("channelID"));
        } finally {
            // Unregistering in finally keeps the subscriber from outliving the test, even when an
            // assert fails.
            EventBus.getDefault().unregister(picks);
        }
    }
}
