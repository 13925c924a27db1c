/*
 * Robolectric tests that drive the tablet main activity's left pane through live preview, the door
 * station page, an incoming call and picture playback, all against fake LAN devices registered
 * with INetSDK. Each test starts logged out with no LAN devices, registers devices with device(),
 * starts the activity through the base class, then acts on the UI through helpers that touch play
 * window cells, click buttons found by their label and answer the channel picker. Every helper
 * that acts calls idle() afterwards, so posted work has run before the test asserts on cell text
 * or on the NetDevice's playing, talking and states fields.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.pad.devicelist.DeviceListActivity_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.localfile.LocalFileFragment_pad;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playmodule.views.PlayWindow;
import com.mm.android.playpad.preview.camera.PreviewFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.playpad.views.DoorLockDialogFragment;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playpad.playback.image.PlaybackPicureFragment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import java.util.ArrayList;
import java.util.Arrays;

/** The live preview, the door station's page and call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PlayPagesTest extends MainFrameTestBase {

    /**
     * Runs before every test, so a device or login left by an earlier test cannot answer plays in
     * the next one.
     */
    @Before
    public void emptyLan() {
        LoginModule.getInstance().logout();
        INetSDK.clearDevices();
    }

    /** A device on this tablet and the LAN with named channels; returns the LAN side. */
    static NetDevice device(String name, int type, String... channels) {
        // The last part of the host is the name's length, so "cam" gets 3; the refresh test relies
        // on this when it registers the camera again by hand.
        NetDevice lan = DeviceManagerTest.localDevice(name, type, "10.2.0." + name.length(), channels.length);
        // Channels are stored under the device's database id, which id() can only find once
        // localDevice has stored the device; the channel count passed above matches the names
        // given here.
        ChannelDao2.getInstance().addChannels(id(name), channels);
        return lan;
    }

    /**
     * Returns the first device found by name with the lookup argument 0, and otherwise the first
     * found with 1; get(0) throws when neither lookup finds the name.
     */
    static int id(String name) {
        for (Device device : DeviceManager.getInstance().getDeviceListByName(name, 0)) {
            return device.getId();
        }
        return DeviceManager.getInstance().getDeviceListByName(name, 1).get(0).getId();
    }

    static int channel(String device, int num) {
        // num is a zero-based index into the device's channel list, and the result is the
        // channel's database id, which is the value the picker results carry.
        return ChannelDao2.getInstance().getChannelList(id(device)).get(num).getId();
    }

    static PlayWindow window(CCTVMainActivity activity) {
        // Only works while the left pane's fragment has a play window; on another page the lookup
        // gives null.
        return (PlayWindow) left(activity).getView().findViewById(R.id.play_window);
    }

    static String cell(CCTVMainActivity activity, int index) {
        // A cell's text holds the channel name and its state on two lines, e.g. "Gate\nPlaying",
        // or "+ Add channel" when the cell is empty.
        return window(activity).getCell(index).getText().toString();
    }

    static void touch(View view, int action, float y) {
        // Down time and event time are both now and x is fixed at 50; only y varies, which is what
        // dragCell needs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    static void tapCell(CCTVMainActivity activity, int index) {
        // Down and up at the same y make a tap with no movement, and idle() then lets the page
        // start the picker.
        touch(window(activity).getCell(index), MotionEvent.ACTION_DOWN, 300);
        touch(window(activity).getCell(index), MotionEvent.ACTION_UP, 300);
        idle();
    }

    static void dragCell(CCTVMainActivity activity, int index, float toY) {
        // The cell is fetched once so all three events reach the same view; in the preview test a
        // drop at y 0 empties the cell and stops its stream, while a drop at y 700 leaves it
        // playing.
        View cell = window(activity).getCell(index);
        touch(cell, MotionEvent.ACTION_DOWN, 300);
        touch(cell, MotionEvent.ACTION_MOVE, toY);
        touch(cell, MotionEvent.ACTION_UP, toY);
        idle();
    }

    /** Taps the button of a bar (or panel) by its text. */
    static void tap(View root, String text) {
        // The label is the assertion message, so a missing button names itself in the failure.
        View button = find(root, text);
        assertNotNull(text, button);
        button.performClick();
        idle();
    }

    static View find(View view, String text) {
        // Searches depth first in child order and returns the first TextView whose text matches
        // exactly. Visibility is not checked, so a null result means the view is gone from the
        // tree, not just hidden.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere below this view.
        return null;
    }

    static View page(CCTVMainActivity activity) {
        return left(activity).getView();
    }

    /** Answers the picker that the page opened, as the picker would. */
    static Intent answerPicker(Activity host, int resultCode, Intent result) {
        // Takes the next activity started for a result and checks that it is the device list
        // picker; if the page started nothing, picker is null and the next line throws.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity_pad.class.getName(), picker.intent.getComponent().getClassName());
        // Delivers the result under the request code of that start, as the real picker would, and
        // the intent is returned so callers can check extras such as "type" and "source".
        shadowOf(host).receiveResult(picker.intent, resultCode, result);
        idle();
        return picker.intent;
    }

    static PopupWindow popup() {
        // The latest popup shown anywhere in the application, not only in the activity under test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void previewPlaysPickedChannelsAndADropOnDeleteStopsOne() {
        NetDevice nvr = device("nvr", 0, "Gate", "Yard", "Hall");
        CCTVMainActivity activity = start();
        assertTrue(left(activity) instanceof PreviewFragment);
        // An empty page shows the add hint in its first cell and "1/4" as its page tip.
        assertEquals("+ Add channel", cell(activity, 0));
        assertEquals("1/4", ((TextView) page(activity).findViewById(R.id.preview_pageTips)).getText().toString());

        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        // Result code 1 with a "gIds" list of channel ids is the multi-pick answer; channels 0 and
        // 2 fill cells 0 and 1.
        Intent result = new Intent().putIntegerArrayListExtra("gIds",
                new ArrayList<Integer>(Arrays.asList(channel("nvr", 0), channel("nvr", 2))));
        Intent picker = answerPicker(activity, 1, result);
        assertEquals("multiopen", picker.getStringExtra("type"));
        assertEquals("live", picker.getStringExtra("source"));
        assertEquals("Gate\nPlaying", cell(activity, 0));
        assertEquals("Hall\nPlaying", cell(activity, 1));
        // Each entry pairs a channel index with a second number, which the stream test shows
        // changing to 1 when the extra stream is chosen.
        assertEquals(Arrays.asList("0:0", "2:0"), nvr.playing);

        // A drop low on the window keeps the channel; the drop at the top then clears cell 1 and
        // removes channel 2 from playing.
        dragCell(activity, 1, 700);
        assertEquals("Hall\nPlaying", cell(activity, 1));
        dragCell(activity, 1, 0);
        assertEquals("+ Add channel", cell(activity, 1));
        assertEquals(Arrays.asList("0:0"), nvr.playing);

        // Tapping an empty cell opens a single pick, answered with RESULT_OK and one "channelId".
        tapCell(activity, 3);
        answerPicker(activity, Activity.RESULT_OK, new Intent().putExtra("channelId", channel("nvr", 1)));
        assertEquals("Yard\nPlaying", cell(activity, 3));

        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        // Picking all three channels again leaves Hall in cell 4, and playing lists each channel
        // once.
        answerPicker(activity, 1, new Intent().putIntegerArrayListExtra("gIds",
                new ArrayList<Integer>(Arrays.asList(channel("nvr", 0), channel("nvr", 1), channel("nvr", 2)))));
        assertEquals("Hall\nPlaying", cell(activity, 4));
        assertEquals(Arrays.asList("0:0", "1:0", "2:0"), nvr.playing);
        // Stop all keeps each channel in its cell with a refresh hint and empties the device's
        // playing list.
        tap(page(activity).findViewById(R.id.float_container), "Stop all");
        assertEquals("Gate\nTap to refresh", cell(activity, 0));
        assertTrue(nvr.playing.isEmpty());
    }

    @Test
    public void aCloudChannelPlaysThroughTheCloudDevicesLogin() throws Exception {
        AccountConfig.getCertInfo().setDevAesKey("dev-key");
        LCSDK_RestApi.getInstance().addAccount("viewer", "t-viewer");
        AccountConfig.getAccountProvider().setLoginInfo("viewer", "t-viewer");
        LCSDK_RestApi.getInstance().addDevice("viewer", "SN-porch", "Porch", 0, 2, 0, 0);
        LCSDK_RestApi.getInstance().setDeviceDetails("SN-porch", "", "admin", CloudPushConfigTest.encrypt("dev-key", "pass1"));
        // The row id of this cloud channel becomes the picked id below.
        long id = MessageCentreTest.insert("cloud_channels", "username", "viewer", "device_sn", "SN-porch", "num", 0, "name", "Gate");
        NetDevice porch = INetSDK.addDevice(new NetDevice("SN-porch", "admin", "pass1", "SN-porch", 0, 1));
        CCTVMainActivity activity = start();
        // Waits until the cloud device list has been stored; a pick made before that finds no
        // device for the serial.
        waitFor(() -> DeviceDao.getInstance(null, "viewer").getDeviceBySN("SN-porch") != null);

        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        // Cloud channel ids are the row id plus one million, so row 1 is picked as 1000001.
        answerPicker(activity, 1, new Intent().putIntegerArrayListExtra("gIds", new ArrayList<Integer>(Arrays.asList(1000000 + (int) id))));
        assertEquals("Gate\nPlaying", cell(activity, 0));
        assertEquals(Arrays.asList("0:0"), porch.playing);
    }

    @Test
    public void streamChoiceAndPanelsOpenFromTheBottomBars() {
        NetDevice cam = device("cam", 0, "Door");
        CCTVMainActivity activity = start();
        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        answerPicker(activity, 1, new Intent().putIntegerArrayListExtra("gIds", new ArrayList<Integer>(Arrays.asList(channel("cam", 0)))));
        View bottom = page(activity).findViewById(R.id.bottom_control_view);

        // Stream opens a popup, and choosing the extra stream restarts the channel with 1 as its
        // second number.
        tap(bottom, "Stream");
        assertTrue(popup().isShowing());
        tap(popup().getContentView(), "Extra stream");
        assertEquals(Arrays.asList("0:1"), cam.playing);

        ViewGroup container = (ViewGroup) page(activity).findViewById(R.id.play_window_container);
        // The PTZ bar replaces the bottom bar, and its direction buttons appear inside the play
        // window container.
        tap(bottom, "PTZ");
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.bottom_ptz_control_view).getVisibility());
        tap(container, "Up");
        // Each control call stores its arguments under this key, so the Zoom "+" below overwrites
        // the values Up left.
        assertTrue(Arrays.equals(new int[]{0, 16, 1}, (int[]) cam.states.get("control#4")));
        tap(page(activity).findViewById(R.id.bottom_ptz_control_view), "Zoom");
        tap(container, "+");
        assertTrue(Arrays.equals(new int[]{0, 1, 1}, (int[]) cam.states.get("control#4")));
        tap(page(activity).findViewById(R.id.bottom_ptz_control_view), "Back");
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // After Back the bottom bar is visible again and the direction buttons are removed from
        // the container, not just hidden.
        assertEquals(null, find(container, "Up"));

        tap(bottom, "Config");
        tap(page(activity).findViewById(R.id.bottom_config_control_view), "Colour");
        assertNotNull(find(container, "Brightness"));
        // Rain brush shows its own bar in addition to adding the wiper speed control to the
        // container.
        tap(page(activity).findViewById(R.id.bottom_config_control_view), "Rain brush");
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.bottom_rain_control_view).getVisibility());
        assertNotNull(find(container, "Wiper speed"));
    }

    @Test
    public void previewToolsReachTheirPages() {
        NetDevice cam = device("cam", 0, "Door");
        CCTVMainActivity activity = start();
        View bottom = page(activity).findViewById(R.id.bottom_control_view);
        // Playback with nothing picked switches the left pane to the playback page.
        tap(bottom, "Playback");
        assertTrue(left(activity) instanceof PlayParentFragment);

        MainNativationHelper.navigate(FunctionMode.preivew, null);
        idle();
        // Going back to preview builds a new page, so the bottom bar must be looked up again.
        bottom = page(activity).findViewById(R.id.bottom_control_view);
        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        answerPicker(activity, 1, new Intent().putIntegerArrayListExtra("gIds", new ArrayList<Integer>(Arrays.asList(channel("cam", 0)))));
        // Talk starts talking on the device and shows a toast.
        tap(bottom, "Talk");
        assertTrue(cam.talking);
        assertEquals("Talking", ShadowToast.getTextOfLatestToast());
        tap(bottom, "Config");
        // The device entry of Config opens the device functions in the right pane and leaves the
        // preview in place.
        tap(page(activity).findViewById(R.id.bottom_config_control_view), "Device");
        assertTrue(right(activity) instanceof DeviceFunctionFragment_pad);
        tap(bottom, "Snapshot");
        // Snapshot switches the left pane to local files; leaving preview stops both the stream
        // and the talk.
        assertTrue(left(activity) instanceof LocalFileFragment_pad);
        assertTrue(cam.playing.isEmpty());
        assertFalse(cam.talking);
    }

    @Test
    public void aWindowThatFailsToPlayShowsATipAndPlaysOnRefresh() {
        device("cam", 0, "Door");
        // The channel stays in the database while the LAN has no device for it, so the first play
        // fails.
        INetSDK.clearDevices();
        CCTVMainActivity activity = start();
        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        answerPicker(activity, 1, new Intent().putIntegerArrayListExtra("gIds", new ArrayList<Integer>(Arrays.asList(channel("cam", 0)))));
        assertEquals("Door\nPlay failed, tap to refresh", cell(activity, 0));

        // Registers a device for the camera's host and serial again, so that tapping the failed
        // cell plays it.
        NetDevice cam = INetSDK.addDevice(new NetDevice("10.2.0.3", "admin", "pw-cam", "SN-cam", 0, 1));
        tapCell(activity, 0);
        assertEquals("Door\nPlaying", cell(activity, 0));
        assertEquals(Arrays.asList("0:0"), cam.playing);
    }

    @Test
    public void aPushedEventPlaysItsChannelAloneWithoutTitleOrTips() {
        NetDevice cam = device("cam", 0, "Door", "Shed");
        CCTVMainActivity activity = start();
        // A push event bundle names the channel to play; channel 1 here, so Shed plays rather than
        // Door.
        Bundle push = new Bundle();
        push.putBoolean("isPushEvent", true);
        push.putInt("channelId", channel("cam", 1));
        // The page is placed directly in the left pane with commitNow, as its host would place it
        // for a push.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_main_content, PreviewFragment.newInstance(push)).commitNow();
        idle();
        // A pushed event shows one window and hides the title, the page tip and the Playback
        // button.
        assertEquals(1, window(activity).getWindowCount());
        assertEquals("Shed\nPlaying", cell(activity, 0));
        assertEquals(View.GONE, page(activity).findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.preview_pageTips).getVisibility());
        assertEquals(View.GONE, find(page(activity), "Playback").getVisibility());
        assertEquals(Arrays.asList("1:0"), cam.playing);
    }

    @Test
    public void doorPagePlaysItsStationOpensTheLockAndTakesAPickedChannel() {
        NetDevice door = device("door", 1, "Porch");
        // With one lock the page asks for confirmation straight away, with no list of locks.
        door.states.put("DoorLocks", 1);
        CCTVMainActivity activity = start();
        MainNativationHelper.navigate(FunctionMode.door, null);
        idle();
        assertTrue(left(activity) instanceof DoorPreviewFragment);
        assertEquals("door\nPlaying", cell(activity, 0));

        tap(page(activity), "Open door");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Index 0 of the opened array is the lock that was opened.
        assertEquals(1, ((int[]) door.states.get("DoorOpened"))[0]);
        assertEquals("Door opened", ShadowToast.getTextOfLatestToast());

        // The station's own stream can be dragged out like any other cell, which stops it.
        dragCell(activity, 0, 0);
        assertEquals("+ Add channel", cell(activity, 0));
        assertTrue(door.playing.isEmpty());

        // An empty cell on the door page opens a single pick marked with the "door" source.
        tapCell(activity, 0);
        Intent picker = answerPicker(activity, Activity.RESULT_OK, new Intent().putExtra("channelId", channel("door", 0)));
        assertEquals("door", picker.getStringExtra("source"));
        assertEquals("singleopen", picker.getStringExtra("type"));
        assertEquals("Porch\nPlaying", cell(activity, 0));
    }

    @Test
    public void aStationWithTwoLocksAsksWhichAndRefusesOneItLacks() {
        NetDevice door = device("door", 1, "Porch");
        door.states.put("DoorLocks", 2);
        ActivityController<CCTVMainActivity> controller = startController();
        CCTVMainActivity activity = controller.get();
        MainNativationHelper.navigate(FunctionMode.door, null);
        idle();
        tap(page(activity), "Open door");
        // The lock list is the fragment added last, and its dialog lists one row per lock.
        DialogFragment locks = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(
                activity.getSupportFragmentManager().getFragments().size() - 1);
        AlertDialog list = (AlertDialog) locks.getDialog();
        assertEquals(2, list.getListView().getCount());
        // Choosing the second row and confirming opens lock index 1.
        shadowOf(list).clickOnItem(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((int[]) door.states.get("DoorOpened"))[1]);

        door.states.put("DoorLocks", 1);
        tap(page(activity), "Open door");
        // The lock count drops to 0 after the confirmation opens and before it is accepted, which
        // gives the failure toast.
        door.states.put("DoorLocks", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The door did not open", ShadowToast.getTextOfLatestToast());

        // the activity is recreated (a configuration change) while the locks are listed
        door.states.put("DoorLocks", 2);
        tap(page(activity), "Open door");
        // Recreating the activity while the lock list is showing must not bring the list back.
        controller.recreate();
        idle();
        for (android.support.v4.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof DoorLockDialogFragment);
        }
    }

    @Test
    public void anIncomingCallPlaysTheCallerAndIsAnsweredOrHungUp() throws Exception {
        NetDevice door = device("door", 1, "Porch");
        CCTVMainActivity activity = start();
        // Navigation here is asynchronous, so the test waits for the start of the calling screen
        // and then builds it from the captured intent.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                .withInt("deviceId", id("door")).navigation(activity);
        final CCTVMainActivity main0 = activity;
        waitFor(() -> shadowOf(main0).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        DoorCallingActivity calling = Robolectric.buildActivity(DoorCallingActivity.class, call).setup().get();
        idle();
        PlayWindow window = (PlayWindow) calling.findViewById(R.id.play_window);
        assertEquals("door\nPlaying", window.getCell(0).getText().toString());

        // Hanging up only finishes the calling screen; the same intent is reused below for each
        // answered call.
        calling.findViewById(R.id.call_hungup_btn).performClick();
        assertTrue(calling.isFinishing());

        answer(activity, call, door);
        // Leaving the door page for preview ends the talk.
        MainNativationHelper.navigate(FunctionMode.preivew, null);
        idle();
        assertFalse(door.talking);

        // A second station gives the door page another channel to pick instead of the caller.
        device("boathouse", 1, "Boathouse");
        answer(activity, call, door);
        ((CommonTitle) page(activity).findViewById(R.id.title)).getChildAt(1).performClick();
        answerPicker(activity, Activity.RESULT_OK, new Intent().putExtra("channelId", channel("boathouse", 0)));
        // Picking another channel over the caller's cell ends the talk.
        assertEquals("Boathouse\nPlaying", cell(activity, 0));
        assertFalse(door.talking);

        MainNativationHelper.navigate(FunctionMode.preivew, null);
        idle();
        answer(activity, call, door);
        // Dragging the caller's cell out also ends the talk.
        dragCell(activity, 0, 0);
        assertFalse(door.talking);
    }

    /** Answers the call; the door station's page opens and talks to the caller after the call window is gone. */
    static void answer(CCTVMainActivity activity, Intent call, NetDevice door) {
        // A fresh calling screen is built from the same intent on each call, so several answers
        // can run in one test.
        ActivityController<DoorCallingActivity> answering = Robolectric.buildActivity(DoorCallingActivity.class, call).setup();
        DoorCallingActivity answered = answering.get();
        idle();
        answered.findViewById(R.id.call_answer_btn).performClick();
        assertTrue(answered.isFinishing());
        // The calling screen is destroyed before the checks, so talking must survive it.
        answering.pause().stop().destroy();
        assertTrue(door.talking);
        // The answer starts the main activity with the door mode under "seria_param"; the test
        // hands that intent to onNewIntent itself.
        Intent main = shadowOf(answered).getNextStartedActivity();
        assertEquals(FunctionMode.door, main.getSerializableExtra("seria_param"));
        activity.onNewIntent(main);
        idle();
        assertTrue(left(activity) instanceof DoorPreviewFragment);
        assertEquals("door\nPlaying", cell(activity, 0));
        assertTrue(door.talking);
    }

    static NET_TIME at(int hour) {
        // Only year, month, day and hour are set, so the other fields keep their defaults; at()
        // and date() build the same hour in the device's time type and in java.util.Date.
        NET_TIME t = new NET_TIME();
        t.dwYear = 2026;
        t.dwMonth = 12;
        t.dwDay = 15;
        t.dwHour = hour;
        return t;
    }

    static Date date(int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the minutes, seconds and milliseconds, so an hour matches only on the
        // whole hour.
        c.clear();
        c.set(2026, Calendar.DECEMBER, 15, hour, 0, 0);
        return c.getTime();
    }

    /** The picture page shown in the left pane as its host shows it, on the channel and range picked. */
    static View pictures(CCTVMainActivity activity, int channelId, int from, int to) {
        // Builds the arguments the page's host would pass: the picture flag, the channel and the
        // time range.
        Bundle args = new Bundle();
        args.putBoolean("picture", true);
        args.putInt("channelId", channelId);
        args.putSerializable("startTime", date(from));
        args.putSerializable("endTime", date(to));
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_main_content, PlaybackPicureFragment.newInstance(args)).commitNow();
        idle();
        return page(activity);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void picturePlaybackShowsTheRangesPicturesZoomsAndReplays() {
        NetDevice cam = device("cam", 0, "Door");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Pictures are added out of time order, and the one at hour 20 falls outside the 8 to 12
        // range.
        for (int hour : new int[]{9, 11, 10, 20}) {
            cam.pictures.add(new NetDevice.Picture(0, at(hour), png.toByteArray()));
        }
        CCTVMainActivity activity = start();
        View page = pictures(activity, channel("cam", 0), 8, 12);
        // Three of the four pictures fall in the range, so the title reads 1/3 and the range label
        // ends in (3).
        assertEquals("Door  1/3", text(page, R.id.smartpic_text));
        assertTrue(find(page, "2026-12-15 08:00:00 - 2026-12-15 12:00:00 (3)") != null);
        assertNotNull(find(page, "2026-12-15 09:00:00"));
        // After one second the next picture by time, hour 10, is shown, though hour 11 was added
        // before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(find(page, "2026-12-15 10:00:00"));

        GestureImageView zoom = (GestureImageView) page.findViewById(R.id.gesture1);
        long now = SystemClock.uptimeMillis();
        // Two taps within 100 ms form a double tap, which zooms the image to a scale of exactly 2.
        for (int i = 0; i < 2; i++) {
            zoom.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            zoom.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertEquals(2f, zoom.getScale(), 0f);

        // After three more seconds the slideshow has ended: the replay image shows, the picture is
        // hidden and Stop is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView source = (ImageView) page.findViewById(R.id.source);
        assertEquals(View.VISIBLE, source.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.source_img).getVisibility());
        assertFalse(find(page, "Stop").isEnabled());
        // Clicking the replay image starts again from the first picture.
        source.performClick();
        idle();
        assertEquals("Door  1/3", text(page, R.id.smartpic_text));
    }

    @Test
    public void aRangeWithoutPicturesSaysSo() {
        device("cam", 0, "Door");
        CCTVMainActivity activity = start();
        pictures(activity, channel("cam", 0), 8, 12);
        // A range with no pictures shows a toast instead of a slideshow.
        assertEquals("No pictures in this time", ShadowToast.getTextOfLatestToast());
    }
}
