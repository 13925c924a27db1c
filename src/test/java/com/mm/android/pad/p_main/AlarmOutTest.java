/*
 * Robolectric tests cover the alarm-output page of a LAN device named vault, opened from the
 * device manager's function menu. Each test gives an INetSDK device local outputs, trigger modes,
 * alarm-box outputs or horns, then opens the page with openOutputs(). It clicks buttons on rows
 * built by row() and checks both the row and the device's states or configs. Rows are addressed by
 * list position, and the Local, Alarm Box and Horns headers take positions too, so indexes shift
 * with what the device offers. Changes land later, so tests wait with waitUntil() or for a toast.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_HORN;
import com.company.NetSDK.NetDevice;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmOutFragment_pad;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A device's alarm outputs, from the function menu's "alarm output" entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AlarmOutTest extends MainFrameTestBase {

    @Before
    public void emptyLan() {
        // Each test starts with an empty LAN and no login.
        INetSDK.clearDevices();
        LoginModule.getInstance().logout();
    }

    /**
     * Menu entry 3 leads to the device manager. The device must be named vault, because the tap
     * finds it by name. Returns once the right pane shows the output fragment.
     */
    CCTVMainActivity openOutputs() throws Exception {
        CCTVMainActivity activity = start();
        MainFrameTest.tapMenu(activity, 3);
        DeviceManagerTest.tapDevice(activity, R.id.device_manager_local_list, "vault");
        DeviceManagerTest.click(activity, R.id.device_function_cloud_alarm_out);
        DeviceManagerTest.rightPage(activity, LocalDeviceAlarmOutFragment_pad.class);
        return activity;
    }

    static ListView rows(CCTVMainActivity activity) {
        return (ListView) right(activity).getView().findViewById(R.id.list);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
     * current data. Clicks on it reach the listeners the adapter set on that view.
     */
    static View row(CCTVMainActivity activity, int position) {
        ListView list = rows(activity);
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> names(CCTVMainActivity activity) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(activity).getAdapter().getCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.device_alarm_name)).getText().toString());
        }
        return names;
    }

    static boolean selected(CCTVMainActivity activity, int position, int button) {
        return row(activity, position).findViewById(button).isSelected();
    }

    /**
     * Asserts the condition after waiting, so a wait that ends without it fails the test here.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitFor(condition);
        assertTrue(condition.call());
    }

    @Test
    public void localOutputsAreSwitchedOnTheDevice() throws Exception {
        final NetDevice device = DeviceManagerTest.localDevice("vault", 0, "10.8.0.2", 4);
        device.alarmOutputs = 2;
        final CCTVMainActivity activity = openOutputs();
        // Two outputs give a Local header and two rows. The header has no switch, and each output
        // row carries an on/off tag.
        assertEquals(Arrays.asList("Local", "Alarm out1", "Alarm out2"), names(activity));
        assertEquals("off", row(activity, 2).findViewById(R.id.device_push_icon).getTag());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.device_push_icon).getVisibility());

        row(activity, 2).findViewById(R.id.device_push_icon).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "on".equals(row(activity, 2).findViewById(R.id.device_push_icon).getTag());
            }
        });
        // Row 2 is the second output, index 1 of the AlarmOut states, and index 0 is untouched.
        assertEquals(1, ((ALARM_CONTROL[]) device.states.get("AlarmOut"))[1].state);
        assertEquals(0, ((ALARM_CONTROL[]) device.states.get("AlarmOut"))[0].state);

        // The device leaves the LAN: the switch is refused and stays on.
        INetSDK.clearDevices();
        row(activity, 2).findViewById(R.id.device_push_icon).performClick();
        assertEquals("Operation failed", DeviceManagerTest.waitForToast());
        // A refused switch leaves the tag on.
        assertEquals("on", row(activity, 2).findViewById(R.id.device_push_icon).getTag());
    }

    @Test
    public void triggerModesAlarmBoxOutputsAndHornsReachTheDevice() throws Exception {
        final NetDevice device = DeviceManagerTest.localDevice("vault", 0, "10.8.0.3", 4);
        // Two trigger-mode entries at mode 2, which the page shows as auto.
        TRIGGER_MODE_CONTROL[] modes = new TRIGGER_MODE_CONTROL[2];
        for (int i = 0; i < 2; i++) {
            modes[i] = new TRIGGER_MODE_CONTROL();
            modes[i].index = i;
            modes[i].mode = 2;
        }
        device.states.put("AlarmTriggerMode", modes);
        device.config("ExAlarmOut", -1, new CFG_EXALARMOUTPUT_INFO[]{new CFG_EXALARMOUTPUT_INFO(), new CFG_EXALARMOUTPUT_INFO()});
        NET_ALARM_HORN siren = new NET_ALARM_HORN();
        siren.channel = 0;
        siren.name = "Siren";
        NET_ALARM_HORN usb = new NET_ALARM_HORN();
        usb.channel = 1;
        usb.name = "USB horn";
        device.config("AlarmHorn", -1, new NET_ALARM_HORN[]{siren, usb});
        final CCTVMainActivity activity = openOutputs();
        // Positions: 0 Local header, 1-2 local outputs, 3 Alarm Box header, 4-5 box outputs, 6
        // Horns header, 7-8 the two horns.
        assertEquals(Arrays.asList("Local", "Alarm out1", "Alarm out2", "Alarm Box", "Alarm out1", "Alarm out2", "Horns", "Siren", "USB horn"),
                names(activity));
        assertTrue(selected(activity, 1, R.id.device_alarm_trigger_auto));

        // Manual on the first local output sets mode 1 at index 0 only.
        row(activity, 1).findViewById(R.id.device_alarm_trigger_manual).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TRIGGER_MODE_CONTROL[]) device.states.get("AlarmTriggerMode"))[0].mode == 1
                        && selected(activity, 1, R.id.device_alarm_trigger_manual);
            }
        });
        assertEquals(2, ((TRIGGER_MODE_CONTROL[]) device.states.get("AlarmTriggerMode"))[1].mode);

        // Off on the second box output sets nOutputMode 2 on entry 1, while entry 0 stays 0.
        row(activity, 5).findViewById(R.id.device_alarm_trigger_off).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CFG_EXALARMOUTPUT_INFO[]) device.configs.get("ExAlarmOut"))[1].nOutputMode == 2;
            }
        });
        assertTrue(selected(activity, 5, R.id.device_alarm_trigger_off));
        assertEquals(0, ((CFG_EXALARMOUTPUT_INFO[]) device.configs.get("ExAlarmOut"))[0].nOutputMode);

        // Off on Siren sets its state to 2.
        row(activity, 7).findViewById(R.id.device_alarm_trigger_off).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((NET_ALARM_HORN[]) device.configs.get("AlarmHorn"))[0].state == 2;
            }
        });
        // A USB horn gets no request.
        row(activity, 8).findViewById(R.id.device_alarm_trigger_manual).performClick();
        // The pause and idle give any request time to land before checking that the USB horn's
        // state stayed 0 and manual is not selected.
        Thread.sleep(200);
        idle();
        assertEquals(0, ((NET_ALARM_HORN[]) device.configs.get("AlarmHorn"))[1].state);
        assertFalse(selected(activity, 8, R.id.device_alarm_trigger_manual));
    }

    @Test
    public void inSwitchModeBoxOutputsAndHornsKeepTheirButtonsAndStates() throws Exception {
        final NetDevice device = DeviceManagerTest.localDevice("vault", 0, "10.8.0.5", 4);
        // One output and no trigger modes. The local row shows the on/off switch, while the box
        // output row has no visible switch and uses its mode buttons.
        device.alarmOutputs = 1;
        device.config("ExAlarmOut", -1, new CFG_EXALARMOUTPUT_INFO[]{new CFG_EXALARMOUTPUT_INFO()});
        NET_ALARM_HORN flasher = new NET_ALARM_HORN();
        flasher.name = "Flasher";
        device.config("AlarmHorn", -1, new NET_ALARM_HORN[]{flasher});
        final CCTVMainActivity activity = openOutputs();
        assertEquals(Arrays.asList("Local", "Alarm out1", "Alarm Box", "Alarm out1", "Horns", "Flasher"), names(activity));
        assertFalse(row(activity, 3).findViewById(R.id.device_push_icon).getVisibility() == View.VISIBLE);
        row(activity, 3).findViewById(R.id.device_alarm_trigger_off).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CFG_EXALARMOUTPUT_INFO[]) device.configs.get("ExAlarmOut"))[0].nOutputMode == 2;
            }
        });

        row(activity, 5).findViewById(R.id.device_alarm_trigger_manual).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((NET_ALARM_HORN[]) device.configs.get("AlarmHorn"))[0].state == 1;
            }
        });
        // A switch redraws the list: the horn group stays, still on "manual".
        row(activity, 1).findViewById(R.id.device_push_icon).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "on".equals(row(activity, 1).findViewById(R.id.device_push_icon).getTag());
            }
        });
        // After the switch redraws the list, the names are unchanged and the horn row still has
        // manual selected.
        assertEquals(Arrays.asList("Local", "Alarm out1", "Alarm Box", "Alarm out1", "Horns", "Flasher"), names(activity));
        assertTrue(selected(activity, 5, R.id.device_alarm_trigger_manual));
    }

    @Test
    public void aRenamedOutputKeepsItsName() throws Exception {
        NetDevice device = DeviceManagerTest.localDevice("vault", 0, "10.8.0.4", 4);
        device.alarmOutputs = 2;
        final CCTVMainActivity activity = openOutputs();
        // Tapping a name starts the name dialog for a result.
        row(activity, 1).findViewById(R.id.device_alarm_name).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());

        // The dialog runs as its own activity from the same intent; OK with a new name finishes
        // it.
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, started).setup();
        ((EditText) dialog.get().findViewById(R.id.dialog_name_edit)).setText("Strobe");
        dialog.get().findViewById(R.id.dialog_ok).performClick();
        assertTrue(dialog.get().isFinishing());
        // The result comes back with no data Intent, yet only row 1 is expected to show the new
        // name.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("Local", "Strobe", "Alarm out2"), names(activity));
    }
}
