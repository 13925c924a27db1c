/*
 * Drives DeviceListActivity_pad through Robolectric as a user would. Each test writes devices,
 * channels, cloud rows or groups straight into the database, starts CCTVMainActivity with
 * startMain and opens the picker from it with openPicker. It then taps rows, ticks boxes and
 * clicks buttons through the helpers, and checks the listed names, toasts, dialogs and result
 * intent. Every started activity is kept in started so tearDown can end it. tearDown also restores
 * the default time zone, which one test replaces. idle follows each action so posted work runs
 * before the next check.
 */
package com.mm.android.pad.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cloud.db.dao.DeviceDao;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.android.provider.AccountConfig;
import com.mm.db.ChannelDao2;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The channel picker, started from the running main frame with the intent that the preview,
 * playback and door pages send, on devices in the local database, the cloud account and a
 * favourite group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeviceListPickerTest {
    /**
     * Controllers of every activity a test starts. tearDown pauses, stops and destroys each one
     * not yet destroyed, so none outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private CCTVMainActivity main;
    /**
     * Captured when the test object is built, before any test changes it, so tearDown can restore
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        for (ActivityController<?> controller : started) {
            // Skips controllers already destroyed, so each activity is destroyed at most once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static void idle() {
        // Runs main-looper work due within 300 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int addDevice(String name, int type, String... channels) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(name);
        device.setType(type);
        DeviceManager.getInstance().addDevice(device);
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(type);
        // Takes the id of the last device getDevicesByType returns for the type, as the one just
        // added; the channels are then keyed by that id.
        int id = devices.get(devices.size() - 1).getId();
        // A device given no channel names gets no channel rows, as the door test needs.
        if (channels.length > 0) {
            ChannelDao2.getInstance().addChannels(id, channels);
        }
        return id;
    }

    private static int channelId(int deviceId, int index) {
        // The index is the position in getChannelList. For example, index 0 of NVR is Front, the
        // first name given to addDevice, as the single-pick test's result shows.
        return ChannelDao2.getInstance().getChannelList(deviceId).get(index).getId();
    }

    private static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are a column name, then its value. Every value is stored as its String form,
            // so numbers and JSON both go in as text.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        DBHelper.getInstance().getWritableDatabase().insert(table, null, values);
    }

    /** Starts the main frame; with an account, the cloud's device list is stored as at start. */
    private void startMain(String account, String... cloudDevices) throws Exception {
        if (account != null) {
            // The token is "t-" plus the account name. Each cloud device gets the serial "SN-"
            // plus its name, so Shop becomes SN-Shop, which the cloud_channels rows below refer
            // to.
            LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
            for (String device : cloudDevices) {
                LCSDK_RestApi.getInstance().addDevice(account, "SN-" + device, device, 0, 1);
            }
            // Logs the account in before the main frame is built, so the frame loads that
            // account's cloud list.
            AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
        }
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        started.add(controller);
        main = controller.get();
        idle();
        // The cloud list is stored after start. This polls every 10 ms, at most 500 times (about 5
        // s of real time), until the account's stored list holds as many devices as were
        // registered. With no account the loop never runs.
        for (int i = 0; i < 500 && account != null
                && DeviceDao.getInstance(main, account).getDeviceList().size() < cloudDevices.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the picker from the main frame as its sender would, for a result. */
    private DeviceListActivity_pad openPicker(String type, String source, String sourceModule, Integer... open) {
        // type is singleopen or multiopen, and source is the sending page: live, playback,
        // playpitcure or door. sourceModule is passed back in the playback result, and
        // openChannels holds the ids of channels already open on the sender.
        Intent intent = new Intent(main, DeviceListActivity_pad.class);
        intent.putExtra("type", type);
        intent.putExtra("source", source);
        intent.putExtra("sourceModule", sourceModule);
        intent.putIntegerArrayListExtra("openChannels", new ArrayList<Integer>(Arrays.asList(open)));
        // Under Robolectric this only records the intent. The picker is then built from that
        // recorded intent, so it gets exactly what the main frame sent.
        main.startActivityForResult(intent, 1);
        ActivityController<DeviceListActivity_pad> controller =
                Robolectric.buildActivity(DeviceListActivity_pad.class, shadowOf(main).getNextStartedActivity()).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static ListView list(Activity picker) {
        return (ListView) picker.findViewById(R.id.device_list_listview);
    }

    private static View row(Activity picker, int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
        // outside the visible area can be reached too.
        return list(picker).getAdapter().getView(position, null, list(picker));
    }

    private static List<String> rows(Activity picker) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list(picker).getAdapter().getCount(); i++) {
            // Reads each row's device_item_desc: a device, channel or group name, or a section
            // header while searching.
            names.add(((TextView) row(picker, i).findViewById(R.id.device_item_desc)).getText().toString());
        }
        return names;
    }

    /** A tap on the row with that name (taps closer than 500 ms apart are dropped as double taps). */
    private static void tap(Activity picker, String name) throws InterruptedException {
        // Waits in real time, just past the 500 ms window.
        Thread.sleep(510);
        int position = rows(picker).indexOf(name);
        // performItemClick calls the list's item click listener as a real tap would.
        list(picker).performItemClick(row(picker, position), position, 0);
        idle();
    }

    private static void tick(Activity picker, String name) {
        // device_arrow is the row's tick box; a click on it selects or unselects the row.
        row(picker, rows(picker).indexOf(name)).findViewById(R.id.device_arrow).performClick();
        idle();
    }

    private static void click(Activity picker, int id) {
        picker.findViewById(id).performClick();
        idle();
    }

    private static View dialogView(DeviceListActivity_pad picker, Class<? extends DialogFragment> type) {
        for (android.support.v4.app.Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            // Only a dialog fragment whose dialog is still showing counts, so a dismissed one
            // reads as null.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String str(int id, Object... args) {
        // Formats the app's string resource with args, so the checks follow the current texts.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void tabsShowTheLocalCloudAndFavouriteTrees() throws Exception {
        int nvr = addDevice("NVR", 0, "Front", "Back");
        addDevice("Gate", 1, "Door cam");
        startMain("demo", "Shop");
        // Cloud channels are keyed by account name and device serial; this row is channel 0 of
        // Shop, named Till.
        insert("cloud_channels", "username", "demo", "device_sn", "SN-Shop", "num", 0, "name", "Till");
        // A group stores its channels as JSON mapping channel id to name. The local Front uses its
        // own id, and the cloud channel Till is 1000001, since cloud ids are above 1000000.
        insert("groups", "name", "Entrances", "username", "demo", "channels",
                "{\"" + channelId(nvr, 0) + "\":\"Front\",\"1000001\":\"Till\"}");
        DeviceListActivity_pad picker = openPicker("multiopen", "live", null);

        // The live list shows only the type 0 device; Gate, of type 1, is left out.
        assertEquals(Arrays.asList("NVR"), rows(picker));
        tap(picker, "NVR");
        // A tap on a device row expands it, listing its channels right under it.
        assertEquals(Arrays.asList("NVR", "Front", "Back"), rows(picker));

        click(picker, R.id.device_list_cloud_title);
        tap(picker, "Shop");
        assertEquals(Arrays.asList("Shop", "Till"), rows(picker));

        click(picker, R.id.device_list_favorite_title);
        tap(picker, "Entrances");
        // The group lists Till before Front, although the JSON gave Front first. Each channel row
        // names its device in device_item_desc_ex.
        assertEquals(Arrays.asList("Entrances", "Till", "Front"), rows(picker));
        assertEquals("Shop", text(row(picker, 1), R.id.device_item_desc_ex));
        assertEquals("NVR", text(row(picker, 2), R.id.device_item_desc_ex));
    }

    @Test
    public void aDoorWithoutChannelsGetsItsOneChannel() throws Exception {
        int gate = addDevice("Gate", 1);
        addDevice("NVR", 0, "Front");
        startMain(null);
        DeviceListActivity_pad picker = openPicker("singleopen", "door", null);

        // The favourites tab is hidden when the picker is opened from the door page.
        assertEquals(View.GONE, picker.findViewById(R.id.device_list_favorite_container).getVisibility());
        tap(picker, "Gate");
        // For a door device with no channels the picker makes and stores "Channel 01", so the
        // database now holds one channel for it.
        assertEquals(Arrays.asList("Gate", "Channel 01"), rows(picker));
        assertEquals(1, ChannelDao2.getInstance().getChannelList(gate).size());
    }

    @Test
    public void withoutACloudAccountThereIsNoCloudTab() throws Exception {
        // Turned off inside try and back on in finally, because the OEMMoudle instance is shared
        // with later tests.
        OEMMoudle.instance().setNeedCloudAccount(false);
        try {
            addDevice("NVR", 0, "Front");
            startMain(null);
            DeviceListActivity_pad picker = openPicker("multiopen", "live", null);

            assertEquals(View.GONE, picker.findViewById(R.id.device_list_cloud_container).getVisibility());
            EditText search = (EditText) picker.findViewById(R.id.device_list_search_edittext);
            search.requestFocus();
            search.setText("NV");
            // Search results come under a section header row; with the cloud off, that is the
            // fun_device header.
            assertEquals(Arrays.asList(str(R.string.fun_device), "NVR"), rows(picker));
        } finally {
            OEMMoudle.instance().setNeedCloudAccount(true);
        }
    }

    @Test
    public void typingANameNarrowsTheTreeAtEachKeystroke() throws Exception {
        addDevice("NVR", 0, "Front");
        addDevice("Garage", 0, "Car");
        startMain("dana", "Shop", "Garden");
        DeviceListActivity_pad picker = openPicker("singleopen", "live", null);
        EditText search = (EditText) picker.findViewById(R.id.device_list_search_edittext);

        search.requestFocus();
        // With the search box focused but empty, no rows are listed.
        assertEquals(0, rows(picker).size());
        search.setText("G");
        // "G" matches Garden in the cloud and Garage locally, each under its header with the cloud
        // first; NVR and Shop do not match.
        assertEquals(Arrays.asList(str(R.string.cloud_device), "Garden", str(R.string.local_device), "Garage"), rows(picker));
        search.setText("Gara");
        // Each keystroke filters again: "Gara" leaves only Garage.
        assertEquals(Arrays.asList(str(R.string.local_device), "Garage"), rows(picker));

        // Cancel leaves the search and brings back the local tree, with the OK button shown again.
        click(picker, R.id.cancel_txt);
        assertEquals(Arrays.asList("NVR", "Garage"), rows(picker));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.device_list_ok).getVisibility());
    }

    @Test
    public void multiSelectReturnsTheTickedChannels() throws Exception {
        int nvr = addDevice("NVR", 0, "Front", "Back", "Side");
        int gate = addDevice("Gate", 1, "Gate Cam");
        startMain("fav");
        insert("groups", "name", "Doors", "username", "fav", "channels", "{\"" + channelId(gate, 0) + "\":\"Gate Cam\"}");
        // Side, channel 2 of NVR, is passed as already open, so it starts selected and counts
        // toward the total.
        DeviceListActivity_pad picker = openPicker("multiopen", "live", null, channelId(nvr, 2));

        tap(picker, "NVR");
        tick(picker, "Front");
        click(picker, R.id.device_list_favorite_title);
        tap(picker, "Doors");
        tick(picker, "Gate Cam");
        // Three are selected: Side from openChannels, plus the ticked Front and Gate Cam.
        assertEquals(str(R.string.dev_start_preview) + "(3)", ((Button) picker.findViewById(R.id.device_list_start_preview)).getText().toString());
        click(picker, R.id.device_list_start_preview);

        assertTrue(picker.isFinishing());
        // A multi-select finishes with result code 1 (Activity.RESULT_FIRST_USER), unlike the
        // RESULT_OK of a single pick.
        assertEquals(1, shadowOf(picker).getResultCode());
        // gIds comes in this order: the favourite's Gate Cam, then NVR's Front and Side.
        assertEquals(Arrays.asList(channelId(gate, 0), channelId(nvr, 0), channelId(nvr, 2)),
                shadowOf(picker).getResultIntent().getIntegerArrayListExtra("gIds"));
    }

    @Test
    public void tickingACombinedViewClearsTheChannelsOfItsDevice() throws Exception {
        int nvr = addDevice("NVR", 0, "Front", "Back", "All");
        // preview_num 2 makes All a combined view of the device's channels.
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE channels SET preview_num = 2 WHERE id = ?",
                new Object[]{channelId(nvr, 2)});
        startMain(null);
        DeviceListActivity_pad picker = openPicker("multiopen", "live", null);

        // Ticking NVR selects its channels; ticking the combined view All then clears NVR's other
        // ticks, leaving only All.
        tick(picker, "NVR");
        tap(picker, "NVR");
        tick(picker, "All");
        click(picker, R.id.device_list_start_preview);
        assertEquals(Arrays.asList(channelId(nvr, 2)), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("gIds"));
    }

    @Test
    public void aDeviceTickIsRefusedOverTheChannelLimit() throws Exception {
        // 256 channels are enough to reach the limit on their own.
        String[] names = new String[256];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Channel " + i;
        }
        int big = addDevice("Big", 0, names);
        int cam = addDevice("Cam", 0, "Door");
        startMain(null);
        // Big's channel 0 and Cam's Door start out open. Ticking Big would make 257, which is over
        // the limit: the tick is refused with a toast and the count stays at 2.
        DeviceListActivity_pad picker = openPicker("multiopen", "live", null, channelId(big, 0), channelId(cam, 0));

        tick(picker, "Big");
        assertEquals(str(R.string.preview_atmost_open_max_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.dev_start_preview) + "(2)", ((Button) picker.findViewById(R.id.device_list_start_preview)).getText().toString());
        // Unticking Cam frees a place, and Big's channel 0 is already counted, so ticking Big
        // gives exactly 256.
        tick(picker, "Cam");
        tick(picker, "Big");
        assertEquals(str(R.string.dev_start_preview) + "(256)", ((Button) picker.findViewById(R.id.device_list_start_preview)).getText().toString());
    }

    @Test
    public void playbackChecksTheRangeAndTheFourChannelLimit() throws Exception {
        addDevice("NVR", 0, "C1", "C2", "C3", "C4", "C5");
        startMain(null);
        DeviceListActivity_pad picker = openPicker("multiopen", "playback", "sourcemodulecctv");

        // Five ticked channels exceed the four allowed in playback, so OK shows a toast and the
        // picker stays open.
        tick(picker, "NVR");
        click(picker, R.id.device_list_ok);
        assertEquals(str(R.string.playback_channel_maxnum), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        Date now = new Date();
        // checkTimeRange refuses an empty range and one over three days (259201000 ms is 72 h plus
        // 1 s). For pictures it refuses one over ten minutes (601000 ms is 10 min plus 1 s).
        assertFalse(picker.checkTimeRange("playback", now, now));
        assertEquals(str(R.string.playback_time_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.checkTimeRange("playback", new Date(now.getTime() - 259201000L), now));
        assertEquals(str(R.string.playback_time_too_long), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.checkTimeRange("playpitcure", new Date(now.getTime() - 601000L), now));
        assertEquals(str(R.string.pb_picture_time_invalid), ShadowToast.getTextOfLatestToast());

        // Unticking C5 leaves C1 to C4, which playback accepts.
        tap(picker, "NVR");
        tick(picker, "C5");
        click(picker, R.id.device_list_ok);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(4, result.getIntegerArrayListExtra("gIds").size());
        // playbackType -1 is the default "all" record type. The default range is one hour, and
        // sourceModule comes back as sent.
        assertEquals(-1, result.getIntExtra("playbackType", 0));
        assertEquals(3600000L, ((Date) result.getSerializableExtra("endTime")).getTime()
                - ((Date) result.getSerializableExtra("startTime")).getTime());
        assertEquals("sourcemodulecctv", result.getStringExtra("sourceModule"));

        // The picture picker accepts a single channel and closes with result code 1.
        DeviceListActivity_pad pictures = openPicker("multiopen", "playpitcure", "sourcemodulecctv");
        tap(pictures, "NVR");
        tick(pictures, "C1");
        click(pictures, R.id.device_list_ok);
        assertEquals(1, shadowOf(pictures).getResultCode());
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void aTapReturnsOneChannelButNotAnOpenOne() throws Exception {
        int nvr = addDevice("NVR", 0, "Front", "Back");
        startMain(null);
        // Back is passed as already open on the sender.
        DeviceListActivity_pad picker = openPicker("singleopen", "live", null, channelId(nvr, 1));
        tap(picker, "NVR");
        assertEquals(Arrays.asList("NVR", "Front", "Back"), rows(picker));

        tap(picker, "Back");
        // Picking an already open channel shows an alert instead of returning.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(str(R.string.preview_chn_already_open), String.valueOf(shadowOf((android.app.AlertDialog) alert).getMessage()));
        assertFalse(picker.isFinishing());
        alert.dismiss();

        tap(picker, "Front");
        // A single pick returns RESULT_OK (-1) with the channel's id, number, name and device
        // name; Front is number 0.
        assertEquals(-1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(channelId(nvr, 0), result.getIntExtra("channelId", 0));
        assertEquals(0, result.getIntExtra("channelNum", -1));
        assertEquals("Front", result.getStringExtra("channelName"));
        assertEquals("NVR", result.getStringExtra("deviceName"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aCombinedViewIsRefusedWhileAChannelItCoversIsOpen() throws Exception {
        int nvr = addDevice("NVR", 0, "Front", "All");
        // All becomes a combined view, and the expanded list puts it before Front.
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE channels SET preview_num = 2 WHERE id = ?",
                new Object[]{channelId(nvr, 1)});
        startMain(null);
        // Front is open, so All, which covers it, cannot be picked and the picker stays open.
        DeviceListActivity_pad picker = openPicker("singleopen", "live", null, channelId(nvr, 0));
        tap(picker, "NVR");
        assertEquals(Arrays.asList("NVR", "All", "Front"), rows(picker));
        tap(picker, "All");
        assertFalse(picker.isFinishing());

        // With nothing open, the same tap returns All's id.
        DeviceListActivity_pad free = openPicker("singleopen", "live", null);
        tap(free, "NVR");
        tap(free, "All");
        assertEquals(channelId(nvr, 1), shadowOf(free).getResultIntent().getIntExtra("channelId", 0));
    }

    @Test
    public void theTimeRangeDialogKeepsItsLimitsAndChangesThePicker() throws Exception {
        // Half past midnight here, so that "Today" puts the start on the day before.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // minute is the current UTC minute of the day. The offset ((30 - minute + 2160) % 1440 -
        // 720) minutes brings local time to 00:30 and stays between -720 and 719. For example, at
        // 14:10 UTC minute is 850, 1340 % 1440 - 720 gives 620, and +10:20 makes it 00:30.
        TimeZone.setDefault(new SimpleTimeZone((int) ((30 - minute + 2160) % 1440 - 720) * 60000, "00:30"));
        addDevice("NVR", 0, "Front");
        startMain(null);
        DeviceListActivity_pad picker = openPicker("singleopen", "playback", "sourcemodulecctv");
        click(picker, R.id.device_list_playback_date);
        View dialog = dialogView(picker, PlaybackDateDialogFragment.class);
        View calendar = dialog.findViewById(R.id.calendarView);
        String start = text(dialog, R.id.dialog_playback_date_start);
        String end = text(dialog, R.id.dialog_playback_date_end);
        // The dialog shows times as "yyyy-MM-dd HH:mm", and the default range is one hour.
        assertEquals(3600000L, minutes(end) - minutes(start));

        // Choosing the end, going back a month and picking day 1 puts the end before the start;
        // saving is refused with the pb_time_restrict toast.
        dialog.findViewById(R.id.dialog_playback_date_end).performClick();
        cell(calendar, "<").performClick();
        cell(calendar, "1").performClick();
        dialog.findViewById(R.id.dialog_playback_date_save).performClick();
        assertEquals(str(R.string.pb_time_restrict), ShadowToast.getTextOfLatestToast());

        // After title_default, moving the start back to day 1 of the month before makes the range
        // too long, and saving is refused.
        dialog.findViewById(R.id.dialog_playback_title_default).performClick();
        dialog.findViewById(R.id.dialog_playback_date_start).performClick();
        cell(calendar, "<").performClick();
        cell(calendar, "1").performClick();
        dialog.findViewById(R.id.dialog_playback_date_save).performClick();
        assertEquals(str(R.string.playback_time_too_long), ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.dialog_playback_title_default).performClick();
        dialog.findViewById(R.id.dialog_playback_date_end).performClick();
        ((TimePicker) dialog.findViewById(R.id.dialog_playback_timepicker)).setCurrentMinute(59);
        // The time picker edits whichever end is chosen, and its label updates at once.
        assertTrue(text(dialog, R.id.dialog_playback_date_end).endsWith(":59"));
        dialog.findViewById(R.id.dialog_playback_date_start).performClick();
        dialog.findViewById(R.id.dialog_playback_title_default).performClick();
        // After title_default the range is the first default one again. Saving closes the dialog,
        // and the date button shows start and end without their "yyyy-" prefix.
        dialog.findViewById(R.id.dialog_playback_date_save).performClick();
        idle();
        assertNull(dialogView(picker, PlaybackDateDialogFragment.class));
        String label = ((Button) picker.findViewById(R.id.device_list_playback_date)).getText().toString();
        assertEquals(str(R.string.playback_time, start.substring(5), end.substring(5)), label);

        // A fresh dialog given 0 to 72 h 30 min as its range keeps showing when saved, because the
        // range is over three days.
        PlaybackDateDialogFragment range = new PlaybackDateDialogFragment();
        Bundle times = new Bundle();
        times.putSerializable("start_time", new Date(0));
        times.putSerializable("end_time", new Date((72 * 60 + 30) * 60000L));
        range.setArguments(times);
        range.show(picker.getSupportFragmentManager(), "range");
        idle();
        range.getView().findViewById(R.id.dialog_playback_date_save).performClick();
        assertTrue(range.getDialog().isShowing());
    }

    private static long minutes(String text) throws java.text.ParseException {
        // Parses in the default time zone, so the difference of two labels is in milliseconds.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one, such as the
     * calendar's "<" or a day cell; null when there is none.
     */
    private static View cell(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = cell(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDeviceTypeDialogSwitchesTheListToDoorStations() throws Exception {
        addDevice("NVR", 0, "Front");
        addDevice("Gate", 1, "Door cam");
        startMain(null);
        DeviceListActivity_pad picker = openPicker("singleopen", "playback", "sourcemodulecctv");
        assertEquals(Arrays.asList("NVR"), rows(picker));

        click(picker, R.id.device_list_playback_device_type);
        View dialog = dialogView(picker, DeviceTypeDialogFragment.class);
        // Choosing door station and saving relabels the button, disables record type and lists
        // only door devices.
        dialog.findViewById(R.id.device_type_vto_container).performClick();
        dialog.findViewById(R.id.device_type_save).performClick();
        idle();

        assertEquals(str(R.string.mian_menu_door), ((Button) picker.findViewById(R.id.device_list_playback_device_type)).getText().toString());
        assertFalse(picker.findViewById(R.id.device_list_playback_record_type).isEnabled());
        assertEquals(Arrays.asList("Gate"), rows(picker));

        // The picture picker has the device type button disabled, and its default range is one
        // minute.
        DeviceListActivity_pad pictures = openPicker("singleopen", "playpitcure", "sourcemodulecctv");
        assertFalse(pictures.findViewById(R.id.device_list_playback_device_type).isEnabled());
        click(pictures, R.id.device_list_playback_date);
        View pictureDialog = dialogView(pictures, PlaybackDateDialogFragment.class);
        assertEquals(60000L, minutes(text(pictureDialog, R.id.dialog_playback_date_end))
                - minutes(text(pictureDialog, R.id.dialog_playback_date_start)));
    }

    @Test
    public void theRecordTypeDialogSetsThePlaybackType() throws Exception {
        addDevice("NVR", 0, "Front");
        startMain(null);
        DeviceListActivity_pad picker = openPicker("singleopen", "playback", "sourcemodulecctv");
        assertEquals(str(R.string.pb_record_all), ((Button) picker.findViewById(R.id.device_list_playback_record_type)).getText().toString());

        click(picker, R.id.device_list_playback_record_type);
        // Choosing motion relabels the button without a separate save.
        dialogView(picker, RecordTypeDialogFragment.class).findViewById(R.id.record_type_motion).performClick();
        idle();
        assertEquals(str(R.string.pb_record_motion), ((Button) picker.findViewById(R.id.device_list_playback_record_type)).getText().toString());

        tap(picker, "NVR");
        tap(picker, "Front");
        // Motion is sent as playbackType 2, and picture is false for video playback.
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("playbackType", -1));
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("picture", true));
    }

    @Test
    public void addDeviceIsStartedWithTheModule() throws Exception {
        startMain(null);
        DeviceListActivity_pad live = openPicker("multiopen", "live", null);
        // From the live page, add device starts AddDeviceActivity_pad with module cctv.
        click(live, R.id.device_list_add_device);
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(AddDeviceActivity_pad.class.getName(), intent.getComponent().getClassName());
        assertEquals("cctv", intent.getStringExtra("module"));

        DeviceListActivity_pad door = openPicker("singleopen", "door", null);
        // From the door page, the OK button starts the add device page with module door.
        click(door, R.id.device_list_ok);
        assertEquals("door", shadowOf(door).getNextStartedActivity().getStringExtra("module"));
    }

    @Test
    public void aDetailPopupOrTheCloseEventClosesThePicker() throws Exception {
        startMain(null);
        DeviceListActivity_pad picker = openPicker("multiopen", "live", null);
        Bundle other = new Bundle();
        other.putString("device_manager_3page_flag_key", "device_manager_function_fragment_flag");
        // A page event with another fragment flag leaves the picker open; only the door-detail
        // popup flag closes it.
        new FragmentFlagEvent("device_manager_3page_action", other).post();
        idle();
        assertFalse(picker.isFinishing());

        Bundle popup = new Bundle();
        popup.putString("device_manager_3page_flag_key", "device_manager_cctvmainactivity_door_detail_popup_fragment_flag");
        new FragmentFlagEvent("device_manager_3page_action", popup).post();
        idle();
        assertTrue(picker.isFinishing());

        DeviceListActivity_pad second = openPicker("multiopen", "live", null);
        // A CloseSelectEvent with close_device_list_activity also closes an open picker.
        new CloseSelectEvent("close_device_list_activity").post();
        idle();
        assertTrue(second.isFinishing());
    }
}
