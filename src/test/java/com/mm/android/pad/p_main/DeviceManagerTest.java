/*
 * Drives the tablet's Device Manager screen end to end under Robolectric, with local devices kept
 * in DeviceManager and mirrored as simulated LAN devices in INetSDK, and cloud devices registered
 * on the LCSDK_RestApi stub. Each test seeds those singletons, opens the manager with openManager,
 * taps a row with tapDevice so the right pane shows DeviceFunctionFragment_pad, then clicks menu
 * entries and checks the page, toast or dialog that follows. The static helpers poll with waitFor
 * because list refreshes, menu answers and config writes arrive asynchronously. Tests then read
 * results back from the same singletons, from the fragments' arguments, or from the database.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ALARMBOX_SOUND_INFO;
import com.company.NetSDK.CFG_GATEWAY_CAPS;
import com.company.NetSDK.CFG_TAMPER_PROTECT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.company.NetSDK.NetDevice;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.base.device.search.DeviceSearcher;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceInfo;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmOutFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceDiskStateFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.playpad.preview.camera.PreviewFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmChannel;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeviceManagerTest extends MainFrameTestBase {

    /**
     * Runs before every test because the helpers add to process-wide singletons; logging out drops
     * any cloud session and clearing INetSDK empties the simulated LAN, so no test sees another's
     * devices.
     */
    @Before
    public void emptyLan() {
        LoginModule.getInstance().logout();
        INetSDK.clearDevices();
    }

    /** A device added on this tablet, and the same device on the LAN. */
    static NetDevice localDevice(String name, int type, String ip, int channels) {
        // Builds the app's stored record and the LAN device from the same ip, user and password
        // ("pw-" plus the name), so logging in from the menu succeeds unless a test changes the
        // returned NetDevice. The port is fixed and the serial is "SN-" plus the name. Tests set
        // fields on the returned object (outputs, disks, ip, password, configs) to shape the
        // answers the menu later gets.
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw-" + name);
        device.setType(type);
        DeviceManager.getInstance().addDevice(device);
        return INetSDK.addDevice(new NetDevice(ip, "admin", "pw-" + name, "SN-" + name, type, channels));
    }

    static void loggedIn(String account) {
        // Registers the account with token "t-" plus the account and stores that same token as the
        // app's login info, so cloud calls are accepted; aRefusedTokenLeavesTheCloudListSilently
        // breaks exactly this match.
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
    }

    static ListView list(CCTVMainActivity activity, int id) {
        // Both device lists live in the left pane's view, so this only works while the left pane
        // shows DeviceManagerFragment_pad.
        return (ListView) left(activity).getView().findViewById(id);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast requires both the local and the cloud adapters to hold Device items; names
            // come out in adapter order, which is what the ordered list assertions compare
            // against.
            names.add(((Device) list.getAdapter().getItem(i)).getDeviceName());
        }
        return names;
    }

    /** Launches, taps "Device Manager" and waits for the cloud list's refresh to show that many devices. */
    CCTVMainActivity openManager(int cloudDevices) throws Exception {
        CCTVMainActivity activity = start();
        // Menu index 3 is the Device Manager entry, as the following instanceof check confirms.
        MainFrameTest.tapMenu(activity, 3);
        assertTrue(left(activity) instanceof DeviceManagerFragment_pad);
        // With zero expected cloud devices this wait passes at once, so tests that need the
        // refresh's outcome with no devices must wait on their own.
        waitForCloudList(activity, cloudDevices);
        return activity;
    }

    static void waitForCloudList(final CCTVMainActivity activity, final int cloudDevices) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counting adapter items rather than checking for a view lets the wait end only
                // after the cloud refresh has filled the list.
                return list(activity, R.id.device_manager_cloud_list).getAdapter().getCount() == cloudDevices;
            }
        });
    }

    /** Taps the device of that name in the list and waits for the menu's start-up answers. */
    static DeviceFunctionFragment_pad tapDevice(CCTVMainActivity activity, int listId, String name) throws Exception {
        ListView list = list(activity, listId);
        // indexOf gives -1 for a name the list doesn't show, and getView(-1) then fails, so the
        // name must be visible under any search filter in effect.
        int position = names(list).indexOf(name);
        // The position doubles as the item id, which is enough for the list's click listener to
        // pick the row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // The pause lets the menu's start-up requests answer, and the second idle runs whatever
        // they posted to the main looper meanwhile, so entries filled by those answers are set
        // when the caller looks.
        Thread.sleep(100);
        idle();
        return (DeviceFunctionFragment_pad) right(activity);
    }

    static void click(CCTVMainActivity activity, int id) {
        right(activity).getView().findViewById(id).performClick();
    }

    static View entry(CCTVMainActivity activity, int id) {
        return right(activity).getView().findViewById(id);
    }

    /** The entry's text once an answer filled it. */
    static String answered(CCTVMainActivity activity, int id) throws Exception {
        final TextView text = (TextView) entry(activity, id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An entry counts as answered once it holds any text, so this only waits for
                // entries that start out empty.
                return text.getText().length() > 0;
            }
        });
        return text.getText().toString();
    }

    /** Waits until the right pane holds a page of that class. */
    static Fragment rightPage(final CCTVMainActivity activity, final Class<?> page) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isInstance(right(activity));
            }
        });
        // Repeats the wait's condition so that a wrong page ends the test with a plain assertion
        // failure naming the class check.
        assertTrue(page.isInstance(right(activity)));
        return right(activity);
    }

    static String waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any earlier toast also satisfies this, so a test expecting a second toast must
                // call ShadowToast.reset first.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for an alert of the app (not the progress dialog) to show, and returns it. */
    static AlertDialog waitForDialog() throws Exception {
        final List<CommonAlertDialog> shown = new ArrayList<CommonAlertDialog>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getShownDialogs lists every dialog shown so far, including dismissed ones, so
                // isShowing keeps only those still open.
                for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof CommonAlertDialog && dialog.isShowing()) {
                        shown.add((CommonAlertDialog) dialog);
                    }
                }
                return !shown.isEmpty();
            }
        });
        // The list fills only on the poll that succeeds, so the last entry is the last open app
        // alert in shown order, which is the newest one after an earlier alert was dismissed.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void listsLocalAndCloudDevicesAndFiltersByName() throws Exception {
        // Two local devices of different types, and below two cloud devices, one of them marked
        // with share state 1 so it counts as lent to this account.
        localDevice("garage", 0, "10.1.0.2", 4);
        localDevice("gate", 1, "10.1.0.3", 1);
        loggedIn("dm-ann");
        LCSDK_RestApi.getInstance().addDevice("dm-ann", "SN-C1", "garden cam", 0, 1);
        LCSDK_RestApi.getInstance().addDevice("dm-ann", "SN-C2", "lent cam", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().setShareState("dm-ann", "SN-C2", 1);

        CCTVMainActivity activity = openManager(2);
        ListView local = list(activity, R.id.device_manager_local_list);
        ListView cloud = list(activity, R.id.device_manager_cloud_list);
        assertEquals(Arrays.asList("garage", "gate"), names(local));
        assertEquals(Arrays.asList("garden cam", "lent cam"), names(cloud));
        // Row 1 is "lent cam", the device with share state 1; its state icon shows, while the
        // owned device's icon is gone.
        View shared = cloud.getAdapter().getView(1, null, cloud).findViewById(R.id.device_state_img);
        View own = cloud.getAdapter().getView(0, null, cloud).findViewById(R.id.device_state_img);
        assertEquals(View.VISIBLE, shared.getVisibility());
        assertEquals(View.GONE, own.getVisibility());

        ((EditText) left(activity).getView().findViewById(R.id.device_manager_search)).setText("ga");
        assertEquals(Arrays.asList("garage", "gate"), names(local));
        assertEquals(Arrays.asList("garden cam"), names(cloud));

        tapDevice(activity, R.id.device_manager_local_list, "gate");
        // After the tap only the tapped row's root reports selected, so the list marks a single
        // current device.
        assertTrue(local.getAdapter().getView(1, null, local).findViewById(R.id.root).isSelected());
        assertFalse(local.getAdapter().getView(0, null, local).findViewById(R.id.root).isSelected());
    }

    @Test
    public void aRefusedTokenLeavesTheCloudListSilently() throws Exception {
        // The account is registered with one token while the app stores another, so the cloud
        // refuses the device list request.
        LCSDK_RestApi.getInstance().addAccount("dm-bob", "t-bob");
        LCSDK_RestApi.getInstance().addDevice("dm-bob", "SN-B1", "bob cam", 0, 1);
        AccountConfig.getAccountProvider().setLoginInfo("dm-bob", "stale");

        CCTVMainActivity activity = openManager(0);
        // openManager(0) returns before the refused request answers, so the sleep and idle give it
        // time to finish; only then do the empty list and the missing toast show the refusal was
        // swallowed.
        Thread.sleep(300);
        idle();
        assertEquals(0, list(activity, R.id.device_manager_cloud_list).getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void searcherFindsTheLanDevicesOnceAndStops() {
        INetSDK.addDevice(new NetDevice("10.1.0.9", "admin", "x", "SN-LAN1", 0, 1));
        // A device without an ip checks that the searcher still reports it, with a null ip.
        NetDevice box = INetSDK.addDevice(new NetDevice(null, "admin", "x", "SN-LAN2", 2, 0));
        final List<List<DeviceInfo>> results = new ArrayList<List<DeviceInfo>>();
        final List<Integer> codes = new ArrayList<Integer>();
        DeviceSearcher searcher = new DeviceSearcher();
        searcher.setCallback(new DeviceSearcher.DeviceSearchCallback() {
            @Override
            public void onSearchResult(int result, ArrayList<DeviceInfo> deviceList) {
                codes.add(result);
                results.add(new ArrayList<DeviceInfo>(deviceList));
            }
        });
        // Idling the main looper for 30 simulated seconds lets the search run to completion; the
        // single 0 code below shows the callback fired once, not once per device.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));

        assertEquals(Arrays.asList(0), codes);
        List<DeviceInfo> found = results.get(0);
        assertEquals(2, found.size());
        for (DeviceInfo info : found) {
            if ("SN-LAN1".equals(info.getSn())) {
                // Without a separate name the reported name equals the serial.
                assertEquals("SN-LAN1", info.getName());
                assertEquals("10.1.0.9", info.getIp());
            } else {
                assertEquals("SN-LAN2", info.getSn());
                assertNull(info.getIp());
            }
        }

        // With the LAN emptied a second searcher reports -1, appended after the first search's 0,
        // and nothing else.
        INetSDK.clearDevices();
        DeviceSearcher nothing = new DeviceSearcher();
        nothing.setCallback(new DeviceSearcher.DeviceSearchCallback() {
            @Override
            public void onSearchResult(int result, ArrayList<DeviceInfo> deviceList) {
                codes.add(result);
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(Arrays.asList(0, -1), codes);
    }

    @Test
    public void menuShowsTheEntriesOfTheDevicesKind() throws Exception {
        localDevice("recorder", 0, "10.1.1.2", 4);
        // The type 2 device with zero channels is the one the menu treats as an alarm box below.
        localDevice("box", 2, "SN-BOX", 0);
        loggedIn("dm-cid");
        LCSDK_RestApi.getInstance().addDevice("dm-cid", "SN-OWN", "own cam", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().addDevice("dm-cid", "SN-LENT", "lent cam", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().setShareState("dm-cid", "SN-LENT", 1);
        // Sharing the owned device with another account gives it a share state the menu reports as
        // "has share".
        LCSDK_RestApi.getInstance().shareDevice("SN-OWN", "dm-friend");
        CCTVMainActivity activity = openManager(2);

        tapDevice(activity, R.id.device_manager_local_list, "recorder");
        assertEquals("recorder", ((TextView) entry(activity, R.id.title_center)).getText().toString());
        // A local type 0 device shows alarm out, disk state, other parameters and live view, and
        // hides the cloud-only entries listed next.
        for (int id : new int[]{R.id.device_function_cloud_alarm_out, R.id.device_function_cloud_sd_manager,
                R.id.device_function_other_parameters, R.id.device_function_start_preview}) {
            assertEquals(View.VISIBLE, entry(activity, id).getVisibility());
        }
        for (int id : new int[]{R.id.device_function_cloud_remote_config, R.id.device_function_share,
                R.id.device_function_alarmbox_sound_set, R.id.device_function_cloud_time_zone}) {
            assertEquals(View.GONE, entry(activity, id).getVisibility());
        }

        tapDevice(activity, R.id.device_manager_local_list, "box");
        // Type 2 swaps the alarm-out entry for the alarm-box schedule and sound entries.
        assertEquals(View.VISIBLE, entry(activity, R.id.device_function_alarmbox_time_set).getVisibility());
        assertEquals(View.VISIBLE, entry(activity, R.id.device_function_alarmbox_sound_set).getVisibility());
        assertEquals(View.GONE, entry(activity, R.id.device_function_cloud_alarm_out).getVisibility());

        tapDevice(activity, R.id.device_manager_cloud_list, "own cam");
        // An owned cloud device shows the share entry and none of the alarm-box or disk entries.
        assertEquals(View.VISIBLE, entry(activity, R.id.device_function_share).getVisibility());
        assertEquals(View.GONE, entry(activity, R.id.device_function_alarmbox_time_set).getVisibility());
        assertEquals(View.GONE, entry(activity, R.id.device_function_alarmbox_sound_set).getVisibility());
        assertEquals(View.GONE, entry(activity, R.id.device_function_cloud_sd_manager).getVisibility());
        assertEquals(activity.getString(R.string.device_function_share_has_share),
                answered(activity, R.id.device_function_share_value));
        // Edit stays enabled only for owned devices; the lent one below disables it and dims it to
        // half alpha.
        assertTrue(entry(activity, R.id.device_function_edit).isEnabled());

        tapDevice(activity, R.id.device_manager_cloud_list, "lent cam");
        assertFalse(entry(activity, R.id.device_function_edit).isEnabled());
        assertEquals(0.5f, entry(activity, R.id.device_function_edit).getAlpha(), 0.001f);
        assertEquals(activity.getString(R.string.device_function_share_be_shared),
                answered(activity, R.id.device_function_share_value));
    }

    @Test
    public void editOpensTheDetailPageOfTheDevicesKind() throws Exception {
        localDevice("recorder", 0, "10.1.2.2", 1);
        CCTVMainActivity activity = openManager(0);
        tapDevice(activity, R.id.device_manager_local_list, "recorder");
        click(activity, R.id.device_function_edit);
        Fragment detail = rightPage(activity, com.mm.android.pad.devicemanager.adddeivce.view.DeviceCCTVDetailFragment_pad.class);
        assertEquals("edit", detail.getArguments().getString("type"));
        assertEquals("recorder", detail.getArguments().getString("name"));
    }

    @Test
    public void cloudEntriesOpenTheirPagesAndTheUpgradeFollowsTheVersion() throws Exception {
        loggedIn("dm-dan");
        LCSDK_RestApi.getInstance().addDevice("dm-dan", "SN-NEW", "new cam", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().addDevice("dm-dan", "SN-OLD", "old cam", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().addDevice("dm-dan", "SN-BELL", "doorbell", 1, 1, 2, 5);
        // The old device's current version is below the latest one; the new device's current
        // equals latest, which the menu reports as no update.
        LCSDK_RestApi.getInstance().setDeviceVersion("SN-OLD", "2.1", "2.4", "https://fw.invalid/2.4");
        LCSDK_RestApi.getInstance().setDeviceVersion("SN-NEW", "2.4", "2.4", "https://fw.invalid/2.4");
        LCSDK_RestApi.getInstance().addDevice("dm-dan", "SN-TEN", "tenth cam", 0, 1, 1, 0);
        // "2.10" must rank above "2.9"; comparing the strings character by character would rank it
        // lower and report no update, so this case checks the parts are compared as numbers.
        LCSDK_RestApi.getInstance().setDeviceVersion("SN-TEN", "2.9", "2.10", "https://fw.invalid/2.10");
        // The wait ends only when the cloud list shows exactly this many rows.
        CCTVMainActivity activity = openManager(3);

        tapDevice(activity, R.id.device_manager_cloud_list, "new cam");
        assertEquals(activity.getString(R.string.device_function_upgrade_no_new),
                answered(activity, R.id.device_function_cloud_upgrade_value));
        click(activity, R.id.device_function_cloud_upgrade);
        // With no update the upgrade entry shows a toast instead of opening a page.
        assertEquals(activity.getString(R.string.device_function_upgrade_no_new), waitForToast());

        tapDevice(activity, R.id.device_manager_cloud_list, "old cam");
        assertEquals(activity.getString(R.string.device_function_upgrade_has_new),
                answered(activity, R.id.device_function_cloud_upgrade_value));
        click(activity, R.id.device_function_cloud_upgrade);
        Fragment upgrade = rightPage(activity, com.mm.android.pad.devicemanager.function.view.CloudUpgradFragment_pad.class);
        // The upgrade page gets the serial, and below also the firmware url, as arguments.
        assertEquals("SN-OLD", upgrade.getArguments().getString("deviceSN"));

        tapDevice(activity, R.id.device_manager_cloud_list, "tenth cam");
        assertEquals(activity.getString(R.string.device_function_upgrade_has_new),
                answered(activity, R.id.device_function_cloud_upgrade_value));
        click(activity, R.id.device_function_cloud_upgrade);
        upgrade = rightPage(activity, com.mm.android.pad.devicemanager.function.view.CloudUpgradFragment_pad.class);
        assertEquals("SN-TEN", upgrade.getArguments().getString("deviceSN"));
        assertEquals("https://fw.invalid/2.10", upgrade.getArguments().getString("url"));

        tapDevice(activity, R.id.device_manager_cloud_list, "old cam");
        click(activity, R.id.device_function_cloud_time_zone);
        Fragment zone = rightPage(activity, com.mm.android.pad.devicemanager.function.view.CloudDeviceTimeZoneFragment_pad.class);
        // The time zone page receives the whole DeviceEntity as a serializable argument, not just
        // the serial.
        assertEquals("SN-OLD", ((com.cloud.db.entity.DeviceEntity) zone.getArguments().getSerializable("deviceEntity")).getSN());

        tapDevice(activity, R.id.device_manager_cloud_list, "doorbell");
        click(activity, R.id.device_function_cloud_pir);
        // The doorbell's PIR entry starts a separate activity, so the check reads the started
        // intent rather than the right pane.
        android.content.Intent pir = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.mm.android.direct.cloud.devicemanager.VTOMotionActivity.class.getName(), pir.getComponent().getClassName());
        assertEquals("SN-BELL", pir.getStringExtra("sn"));
    }

    @Test
    public void alarmOutOpensTheOutputsOrTellsThereAreNone() throws Exception {
        // Two alarm outputs on the LAN device become two AlarmChannel entries; the other device
        // keeps the default and gets the "no alarm out" toast.
        localDevice("two outs", 0, "10.1.3.2", 1).alarmOutputs = 2;
        localDevice("no outs", 0, "10.1.3.3", 1);
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "two outs");
        click(activity, R.id.device_function_cloud_alarm_out);
        Fragment page = rightPage(activity, LocalDeviceAlarmOutFragment_pad.class);
        List<AlarmChannel> channels = (List<AlarmChannel>) page.getArguments().getSerializable("alarmout_channel");
        assertEquals(2, channels.size());
        // Output names are the localized "alarm out" text followed by a 1-based index, so the
        // second one ends in "2".
        assertEquals(activity.getString(R.string.remote_alarm_out) + "2", channels.get(1).getName());

        tapDevice(activity, R.id.device_manager_local_list, "no outs");
        click(activity, R.id.device_function_cloud_alarm_out);
        assertEquals(activity.getString(R.string.remote_no_alarm_out), waitForToast());
    }

    @Test
    public void diskStateOpensTheDiskPageOrTellsWhy() throws Exception {
        localDevice("disks", 0, "10.1.4.2", 1).disks.add(new SDK_HARDDISK_STATE.Disk(1000, 400, 1));
        localDevice("diskless", 0, "10.1.4.3", 1);
        // Moving the LAN device to another ip makes the stored record point nowhere, so the disk
        // query fails and shows the query-failed toast rather than the no-disk one.
        localDevice("moved", 0, "10.1.4.4", 1).ip = "10.1.4.99";
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "disks");
        click(activity, R.id.device_function_cloud_sd_manager);
        Fragment page = rightPage(activity, LocalDeviceDiskStateFragment_pad.class);
        // The disk page receives the queried SDK_HARDDISK_STATE, whose disk count matches the one
        // disk added.
        assertEquals(1, ((SDK_HARDDISK_STATE) page.getArguments().getSerializable("disk_info")).dwDiskNum);

        tapDevice(activity, R.id.device_manager_local_list, "diskless");
        click(activity, R.id.device_function_cloud_sd_manager);
        assertEquals(activity.getString(R.string.hdd_report_no_disk), waitForToast());

        // Clears the no-disk toast so the next wait sees only the toast from the moved device.
        ShadowToast.reset();
        tapDevice(activity, R.id.device_manager_local_list, "moved");
        click(activity, R.id.device_function_cloud_sd_manager);
        assertEquals(activity.getString(R.string.error_query_failed), waitForToast());
    }

    @Test
    public void alarmBoxScheduleAndSoundGoThroughTheirPages() throws Exception {
        NET_CFG_ARMSCHEDULE_INFO schedule = new NET_CFG_ARMSCHEDULE_INFO();
        schedule.periods = new String[]{"08:00-18:00"};
        CFG_ALARMBOX_SOUND_INFO sound = new CFG_ALARMBOX_SOUND_INFO();
        sound.nLevel = 2;
        // Both configs are stored on the LAN device under the names the menu queries; the returned
        // object is kept to read the sound level written back.
        NetDevice box = localDevice("box", 2, "SN-BOX2", 0).config("ArmSchedule", -1, schedule).config("AlarmboxSound", -1, sound);
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "box");
        click(activity, R.id.device_function_alarmbox_time_set);
        Fragment period = rightPage(activity, LocalDeviceAlarmBoxConfigPeriodFragment_pad.class);
        // The schedule page gets the device's ArmSchedule config as its "time" argument,
        // unchanged.
        assertEquals("08:00-18:00", ((NET_CFG_ARMSCHEDULE_INFO) period.getArguments().getSerializable("time")).periods[0]);

        tapDevice(activity, R.id.device_manager_local_list, "box");
        click(activity, R.id.device_function_alarmbox_sound_set);
        Fragment spinner = rightPage(activity, CommonSpinnerFragment.class);
        // The spinner's selected id is the level minus one: level 2 preselects item 1.
        assertEquals(Arrays.asList(1), spinner.getArguments().getIntegerArrayList("item_selected_ids"));

        // The choices list is the second child of the spinner page's root view.
        ListView choices = (ListView) ((android.view.ViewGroup) spinner.getView()).getChildAt(1);
        // Picking item 2 should write level 3 back, the same minus-one mapping in reverse, and
        // return the right pane to the menu.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        rightPage(activity, DeviceFunctionFragment_pad.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The write reaches the LAN device asynchronously, so the test polls the stored
                // config instead of checking once.
                return ((CFG_ALARMBOX_SOUND_INFO) box.configs.get("AlarmboxSound")).nLevel == 3;
            }
        });
        assertEquals(3, ((CFG_ALARMBOX_SOUND_INFO) box.configs.get("AlarmboxSound")).nLevel);
    }

    @Test
    public void antiTamperSwitchFlipsWithTheDevice() throws Exception {
        // Only the device that has a TamperProtect config gets the anti-tamper row; the plain
        // device's row stays hidden.
        final NetDevice xvr = localDevice("xvr", 0, "10.1.5.2", 4).config("TamperProtect", -1, new CFG_TAMPER_PROTECT_INFO());
        localDevice("plain", 0, "10.1.5.3", 4);
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "plain");
        assertEquals(View.GONE, entry(activity, R.id.device_function_xvr_protect).getVisibility());

        tapDevice(activity, R.id.device_manager_local_list, "xvr");
        final View toggle = entry(activity, R.id.xvr_protect_switch);
        final View row = entry(activity, R.id.device_function_xvr_protect);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row becomes visible and the switch enabled only after the config answer
                // arrives, so both are awaited before clicking.
                return row.getVisibility() == View.VISIBLE && toggle.isEnabled();
            }
        });
        assertEquals(View.VISIBLE, entry(activity, R.id.device_function_xvr_protect).getVisibility());
        assertFalse(toggle.isSelected());
        // Clicking sets the switch and writes bEnable true into the device's TamperProtect config.
        toggle.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toggle.isSelected();
            }
        });
        assertTrue(toggle.isSelected());
        assertTrue(((CFG_TAMPER_PROTECT_INFO) xvr.configs.get("TamperProtect")).bEnable);
    }

    @Test
    public void gatewayAndOtherParametersOpenTheirPages() throws Exception {
        CFG_GATEWAY_CAPS caps = new CFG_GATEWAY_CAPS();
        caps.bSupportUSB = true;
        // The gateway capabilities are stored as a device state, and the USB flag reaches the
        // gateway page as its usbCap argument.
        localDevice("gateway", 0, "10.1.6.2", 1).states.put("GatewayCaps", caps);
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "gateway");
        final View gatewayEntry = entry(activity, R.id.device_function_cloud_gateway_info);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The gateway entry appears only once the capabilities answer arrives.
                return gatewayEntry.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, gatewayEntry.getVisibility());
        click(activity, R.id.device_function_cloud_gateway_info);
        Fragment gateway = rightPage(activity, GatewayFragment.class);
        assertTrue(gateway.getArguments().getBoolean("usbCap"));

        tapDevice(activity, R.id.device_manager_local_list, "gateway");
        click(activity, R.id.device_function_other_parameters);
        rightPage(activity, com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemFragment_Pad.class);
    }

    @Test
    public void liveViewLogsInSavesTheChannelsAndOpensThePreview() throws Exception {
        localDevice("cam3", 0, "10.1.7.2", 3);
        loggedIn("dm-fay");
        LCSDK_RestApi.getInstance().addDevice("dm-fay", "SN-FAY", "cloud cam", 0, 1);
        CCTVMainActivity activity = openManager(1);

        DeviceFunctionFragment_pad menu = tapDevice(activity, R.id.device_manager_local_list, "cam3");
        // The stored device id comes from the menu's "device" argument; -1 is used when the menu
        // has no arguments.
        int id = menu.getArguments() == null ? -1 : ((Device) menu.getArguments().getSerializable("device")).getId();
        click(activity, R.id.device_function_start_preview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left(activity) instanceof PreviewFragment;
            }
        });
        List<Integer> ids = new ArrayList<Integer>();
        // Opening live view logs in and saves one ChannelInfo per LAN channel, here three.
        for (ChannelInfo channel : ChannelDao2.getInstance().getChannelList(id)) {
            ids.add(channel.getId());
        }
        assertEquals(3, ids.size());
        // Channel names use a two-digit index, so the third is "Channel 03".
        assertEquals("Channel 03", ChannelDao2.getInstance().getChannelList(id).get(2).getName());
        // The preview gets the saved channel ids, in the same order, as its gIds argument.
        assertEquals(ids, left(activity).getArguments().getIntegerArrayList("gIds"));

        // Live view replaced the left pane, so the manager is opened again before using the cloud
        // list.
        MainFrameTest.tapMenu(activity, 3);
        waitForCloudList(activity, 1);
        tapDevice(activity, R.id.device_manager_cloud_list, "cloud cam");
        click(activity, R.id.device_function_start_preview);
        idle();
        assertTrue(left(activity) instanceof PreviewFragment);
        // A cloud device opens the preview in cloud mode, identified by its serial instead of
        // channel ids.
        assertEquals("cloud", left(activity).getArguments().getString("previewType"));
        assertEquals("SN-FAY", left(activity).getArguments().getString("deviceSN"));
    }

    @Test
    public void aWrongPasswordShowsTheTriesLeftThenTheLock() throws Exception {
        final NetDevice cam = localDevice("cam", 0, "10.1.7.3", 1);
        // The LAN device now expects a different password than the one stored, so every login from
        // the app fails.
        cam.password = "changed";
        cam.loginAttempts = 3;
        CCTVMainActivity activity = openManager(0);
        tapDevice(activity, R.id.device_manager_local_list, "cam");
        // The menu's start-up login is the first failure; waiting for it keeps the later counts
        // predictable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cam.failedLogins == 1;
            }
        });

        click(activity, R.id.device_function_start_preview);
        AlertDialog first = waitForDialog();
        // The first live view attempt fails again and the alert uses the error-count text with
        // both arguments 1.
        assertEquals(activity.getString(R.string.device_add_login_error_count, 1, 1),
                org.robolectric.Shadows.shadowOf(first).getMessage().toString());
        first.dismiss();

        click(activity, R.id.device_function_start_preview);
        AlertDialog second = waitForDialog();
        // The next attempt shows the lock text instead, and live view never opens, so the left
        // pane still holds the manager.
        assertEquals(activity.getString(R.string.device_add_lock_tag), org.robolectric.Shadows.shadowOf(second).getMessage().toString());
        assertTrue(left(activity) instanceof DeviceManagerFragment_pad);
    }

    @Test
    public void liveViewOfAnAlarmBoxStoresItsPartsAndOpensTheBox() throws Exception {
        NET_WIRELESS_DEVICE_INFO part = new NET_WIRELESS_DEVICE_INFO();
        // Copies the serial and name into the part's fixed byte fields, each byte count matching
        // the string's length.
        System.arraycopy("P-1".getBytes(), 0, part.szSerialNumber, 0, 3);
        System.arraycopy("door sensor".getBytes(), 0, part.szName, 0, 11);
        // The box's wireless parts are a device state the live view reads before opening the
        // alarm-box page.
        localDevice("box", 2, "SN-BOX3", 0).states.put("WirelessDevices", new NET_WIRELESS_DEVICE_INFO[]{part});
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "box");
        click(activity, R.id.device_function_start_preview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left(activity) instanceof com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
            }
        });
        assertTrue(left(activity) instanceof com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad);
        // Parts are stored by box ip and serial; the box ip here is the value passed as ip when
        // the box was added.
        android.database.Cursor c = com.mm.db.DBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT name FROM alarm_parts WHERE box_ip = ? AND sn = ?", new String[]{"SN-BOX3", "P-1"});
        assertTrue(c.moveToFirst());
        assertEquals("door sensor", c.getString(0));
        // Closing the cursor releases it before the shared database is used again.
        c.close();
    }

    @Test
    public void deletingALocalDeviceRemovesItsRecordsAndItsPush() throws Exception {
        loggedIn("dm-gus");
        NetDevice cam = localDevice("old cam", 0, "10.1.8.2", 2);
        java.util.HashMap<String, Object> push = new java.util.HashMap<String, Object>();
        // The push config is keyed by the account's login token; deleting the device must remove
        // that key from the device.
        push.put("t-dm-gus", new java.util.HashMap<String, ArrayList<Integer>>());
        cam.config("MobilePush", -1, push);
        final Device device = DeviceManager.getInstance().getDevicesByType(0).get(0);
        // Marks the stored device and saves it back, so the delete handles the extra records
        // seeded after it.
        device.setFromCloudLocal(1);
        DeviceManager.getInstance().updateDevice(device);
        // Seeds every kind of record the delete should clear: two channels, a push record, and a
        // cloud backup record for this device.
        ChannelDao2.getInstance().saveChannels(device.getId(), new String[]{"a", "b"});
        android.content.ContentValues record = new android.content.ContentValues();
        record.put("device_id", device.getId());
        com.mm.db.DBHelper.getInstance().getWritableDatabase().insert("push_records", null, record);
        LCSDK_RestApi.getInstance().addDeviceRecord("dm-gus", "/backup/10.1.8.2_CCTV");
        CCTVMainActivity activity = openManager(0);

        tapDevice(activity, R.id.device_manager_local_list, "old cam");
        click(activity, R.id.device_function_delete);
        // Deleting asks for confirmation first; pressing the positive button starts the removal.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The push record is among the last things cleared, so waiting for it and then
                // idling lets the remaining steps and the list refresh finish.
                return !com.mm.db.MessageDb.getInstance().hasPushRecord(device.getId());
            }
        });
        idle();
        assertNull(DeviceManager.getInstance().getDeviceById(device.getId()));
        assertTrue(ChannelDao2.getInstance().getChannelList(device.getId()).isEmpty());
        assertFalse(com.mm.db.MessageDb.getInstance().hasPushRecord(device.getId()));
        assertFalse(((java.util.Map) cam.configs.get("MobilePush")).containsKey("t-dm-gus"));
        // The cloud backup record for the device's ip and type is removed as well as the local
        // data.
        assertFalse(LCSDK_RestApi.getInstance().hasDeviceRecord("dm-gus", "/backup/10.1.8.2_CCTV"));
        assertTrue(names(list(activity, R.id.device_manager_local_list)).isEmpty());
    }

    @Test
    public void removingCloudDevicesUnbindsOwnAndGivesBackShared() throws Exception {
        loggedIn("dm-hal");
        LCSDK_RestApi.getInstance().addDevice("dm-hal", "SN-MINE", "mine", 0, 1);
        LCSDK_RestApi.getInstance().addDevice("dm-hal", "SN-LENT2", "lent", 0, 1, 1, 0);
        LCSDK_RestApi.getInstance().setShareState("dm-hal", "SN-LENT2", 1);
        CCTVMainActivity activity = openManager(2);

        tapDevice(activity, R.id.device_manager_cloud_list, "mine");
        click(activity, R.id.device_function_delete);
        // Removing an owned device unbinds it from the account on the cloud stub.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LCSDK_RestApi.getInstance().hasDevice("dm-hal", "SN-MINE");
            }
        });
        idle();
        assertFalse(LCSDK_RestApi.getInstance().hasDevice("dm-hal", "SN-MINE"));
        // Only the lent device remains listed after the owned one is gone.
        assertEquals(Arrays.asList("lent"), names(list(activity, R.id.device_manager_cloud_list)));

        tapDevice(activity, R.id.device_manager_cloud_list, "lent");
        click(activity, R.id.device_function_delete);
        // Removing a lent device also takes it off the account, after which the account's local
        // cloud table holds no devices.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LCSDK_RestApi.getInstance().hasDevice("dm-hal", "SN-LENT2");
            }
        });
        idle();
        assertFalse(LCSDK_RestApi.getInstance().hasDevice("dm-hal", "SN-LENT2"));
        // DeviceDao keeps its own per-account copy of the cloud list, and it must be emptied too.
        assertTrue(DeviceDao.getInstance(activity, "dm-hal").getDeviceList().isEmpty());
    }

    @Test
    public void theMenuFollowsAnEditOfTheDevice() throws Exception {
        localDevice("before", 0, "10.1.9.2", 1);
        CCTVMainActivity activity = openManager(0);
        tapDevice(activity, R.id.device_manager_local_list, "before");

        // Renames the stored device directly, bypassing the edit page.
        Device device = DeviceManager.getInstance().getDevicesByType(0).get(0);
        device.setDeviceName("after");
        DeviceManager.getInstance().updateDevice(device);
        // Posting the modify action makes the open menu and the left list reload, so both titles
        // show the new name.
        new FragmentFlagEvent("modify_local_device_info_action").post();
        idle();
        assertEquals("after", ((TextView) entry(activity, R.id.title_center)).getText().toString());
        assertEquals(Arrays.asList("after"), names(list(activity, R.id.device_manager_local_list)));
    }
}
