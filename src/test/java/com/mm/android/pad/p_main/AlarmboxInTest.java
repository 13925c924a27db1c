/*
 * Robolectric tests of the alarm-box input linkage page, shown in the right pane of the main frame
 * on a landscape tablet layout. The setup registers a LAN device with three named channels and two
 * LocalExtAlarm configs, starts the frame and posts the same FragmentFlagEvent the remote-config
 * list posts. The helpers read and click views of whatever fragment sits in the right pane, and
 * answer() acts as a sub-page that posts its result and is popped. One test edits and saves a box
 * and then switches to the second box; the others open an unknown device id and a device whose
 * configs can no longer be read.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.devicemanager.common.view.ChannelChooseFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DelaySettingFragment_pad;
import com.mm.android.pad.devicemanager.common.view.DetectShowFragment_pad;
import com.mm.android.pad.devicemanager.deviceremoteconfig.alarmboxin.AlarmboxInFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The linkage of an alarm box's inputs, opened as the remote-config list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AlarmboxInTest extends MainFrameTestBase {
    /**
     * Holds the configs the page reads and, after a save, the ones it writes back under keys such
     * as LocalExtAlarm#0.
     */
    private NetDevice device;
    private CCTVMainActivity activity;

    @Before
    public void boxOnTheLan() throws Exception {
        // Drops devices and login left by an earlier test so the lookup below finds this device.
        INetSDK.clearDevices();
        LoginModule.getInstance().logout();
        device = DeviceManagerTest.localDevice("box host", 0, "10.9.0.2", 3);
        // The database id is what the page bundle and the saved channel names are keyed by.
        int id = DeviceManager.getInstance().getDevicesByType(0).get(0).getId();
        ChannelDao2.getInstance().saveChannels(id, new String[]{"Gate", "Yard", "Hall"});
        // Box 0 has only flash linkage, so its record switch starts off; box 1 is enabled with
        // record mask 2, binary 010, which picks channel index 1, Yard.
        CFG_LOCAL_EXT_ALARME_INFO first = new CFG_LOCAL_EXT_ALARME_INFO();
        first.stuEventHandler.abFlashEn = true;
        CFG_LOCAL_EXT_ALARME_INFO second = new CFG_LOCAL_EXT_ALARME_INFO();
        second.bEnable = true;
        second.stuEventHandler.dwRecordMask = 2;
        device.config("LocalExtAlarm", 0, first).config("LocalExtAlarm", 1, second);

        activity = start();
        Bundle bundle = new Bundle();
        bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_alarmboxin_fragment_flag");
        bundle.putInt("deviceId", id);
        bundle.putInt("alarmInCount", 2);
        bundle.putInt("alarmOutCount", 2);
        bundle.putIntegerArrayList("alarmboxin", new ArrayList<Integer>(Arrays.asList(0, 1)));
        bundle.putIntegerArrayList("alarmboxout", new ArrayList<Integer>(Arrays.asList(1, 2)));
        // The first box's config also travels in the bundle under the key alamrNetInfo.
        bundle.putSerializable("alamrNetInfo", first);
        // Posting the event is what opens the page, as the remote-config list does; the check and
        // idle that follow let the fragment load.
        new FragmentFlagEvent("device_manager_3page_action", bundle).post();
        DeviceManagerTest.rightPage(activity, AlarmboxInFragment.class);
        idle();
    }

    /**
     * Looks inside the right-pane fragment, so the id must be a TextView of whichever page is on
     * top.
     */
    String text(int id) {
        return ((TextView) right(activity).getView().findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so handlers and fragment transactions finish before the caller
     * asserts.
     */
    void tap(int id) {
        right(activity).getView().findViewById(id).performClick();
        idle();
    }

    /** The answer a sub-page posts, then back to the linkage page. */
    void answer(Class<?> subPage, String action, Bundle result) throws Exception {
        DeviceManagerTest.rightPage(activity, subPage);
        // The result is posted while the sub-page is still on top, before popping back, the same
        // order a real sub-page follows.
        new FragmentFlagEvent(action, result).post();
        activity.getSupportFragmentManager().popBackStack();
        idle();
        DeviceManagerTest.rightPage(activity, AlarmboxInFragment.class);
        idle();
    }

    static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    @Test
    public void linkageIsPickedAndSavedToTheDevice() throws Exception {
        assertEquals("Alarm box 01", text(R.id.alarm_channel));
        assertEquals("off", right(activity).getView().findViewById(R.id.alarm_record).getTag());

        // The channel chooser gets the names saved in setup; answering with type 109 and positions
        // 0 and 2 shows each chosen name followed by a space.
        tap(R.id.alarm_record_channel_layout);
        assertArrayEquals(new String[]{"Gate", "Yard", "Hall"}, right(activity).getArguments().getStringArray("channelNames"));
        Bundle channels = bundle("action_flag_type", 109);
        channels.putIntArray("usefulChannel", new int[]{0, 2});
        answer(ChannelChooseFragment_pad.class, "channel_choose_aciton", channels);
        assertEquals("Gate Hall ", text(R.id.alarm_record_channel));

        // The delay page opens with a minimum of 10; a delay of 30 comes back under action flag
        // 105 and shows as 30s.
        tap(R.id.alarm_record_delay_layout);
        assertEquals(10, right(activity).getArguments().getInt("min"));
        Bundle delay = bundle("action_flag", 105);
        delay.putInt("delay", 30);
        answer(DelaySettingFragment_pad.class, "delay_setting_action", delay);
        assertEquals("30s", text(R.id.alarm_record_delay));

        // The schedule travels as strings; the eighth one, replaced here, is expected after saving
        // in stuTimeSection[1][1], with begin hour 8 and end minute 30.
        tap(R.id.alarm_detect_layout);
        ArrayList<String> time = (ArrayList<String>) right(activity).getArguments().getSerializable("time");
        assertEquals("0 00:00:00-00:00:00", time.get(0));
        time.set(7, "1 08:00:00-17:30:00");
        Bundle schedule = new Bundle();
        schedule.putStringArrayList("time", time);
        answer(DetectShowFragment_pad.class, "modify_detect_show_time_action", schedule);

        // Turns recording on; the title button then saves and the page toasts.
        tap(R.id.alarm_record_layout);
        tap(R.id.title_right_image);
        assertEquals("Settings saved", DeviceManagerTest.waitForToast());
        CFG_LOCAL_EXT_ALARME_INFO saved = (CFG_LOCAL_EXT_ALARME_INFO) device.configs.get("LocalExtAlarm#0");
        assertTrue(saved.stuEventHandler.bRecordEnable);
        // Mask 5 is binary 101, bits 0 and 2, the Gate and Hall picked above; the latch is the 30
        // s delay.
        assertEquals(5, saved.stuEventHandler.dwRecordMask);
        assertEquals(30, saved.stuEventHandler.nRecordLatch);
        CFG_TIME_SECTION monday = saved.stuEventHandler.stuTimeSection.stuTimeSection[1][1];
        assertEquals(8, monday.nBeginHour);
        assertEquals(30, monday.nEndMin);

        // Another box: its own config is read from the device.
        Bundle box = bundle("action_flag_type", 108);
        // Type 108 switches the page to another box; channelNum 1 is the second box, whose config
        // is read from the device, so waitFor polls until its title appears.
        box.putInt("channelNum", 1);
        new FragmentFlagEvent("channel_choose_aciton", box).post();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Alarm box 02".equals(text(R.id.alarm_channel));
            }
        });
        assertEquals("Alarm box 02", text(R.id.alarm_channel));
        // Box 1 was enabled in setup, and its mask 2 gives Yard only.
        assertEquals("on", right(activity).getView().findViewById(R.id.alarm_startup).getTag());
        assertEquals("Yard ", text(R.id.alarm_record_channel));
    }

    @Test
    public void aBoxThatCannotBeFoundStillOpensThePageWithATimeoutToast() throws Exception {
        // Clears earlier toasts so the one awaited below is this test's.
        ShadowToast.reset();
        // Id 999 matches no stored device; the page still opens, keeps that id and shows its
        // title.
        Bundle unknown = bundle("deviceId", 999);
        unknown.putString("device_manager_3page_flag_key", "device_manager_teleconfig_alarmboxin_fragment_flag");
        new FragmentFlagEvent("device_manager_3page_action", unknown).post();
        assertEquals("Connection timed out", DeviceManagerTest.waitForToast());
        DeviceManagerTest.rightPage(activity, AlarmboxInFragment.class);
        assertEquals(999, right(activity).getArguments().getInt("deviceId"));
        assertEquals(activity.getString(R.string.remote_type_alarmbox_alarm_in), text(R.id.title_center));
    }

    @Test
    public void anUnreachableDeviceShowsTheDisconnectDialog() throws Exception {
        // Removing the devices after setup makes the next config read fail.
        INetSDK.clearDevices();
        Bundle box = bundle("action_flag_type", 108);
        box.putInt("channelNum", 1);
        new FragmentFlagEvent("channel_choose_aciton", box).post();
        assertEquals("Could not read the settings", DeviceManagerTest.waitForToast());
        assertEquals("The device is disconnected", ((TextView) DeviceManagerTest.waitForDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
