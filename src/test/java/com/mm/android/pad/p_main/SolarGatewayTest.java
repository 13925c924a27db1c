/*
 * Drives a recorder's solar controller and gateway settings pages under Robolectric, opened from
 * the device manager's function menu. Fake NetSDK devices hold the data under configs
 * ("SolarSystem", "GatewayInfo") and states ("GatewayCaps"). Tests change these objects in place,
 * then refresh or reopen pages to see the changes. The static helpers read the right-hand page:
 * waitForRows and waitForText poll until a state holds and then assert it again, so a timeout
 * fails on the value itself. Each test starts with no fake devices and no login.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_GATEWAY_CAPS;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GATEWAY_ENTRY;
import com.company.NetSDK.NET_SOLAR_CONTROLLER;
import com.company.NetSDK.NetDevice;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemDetailFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar.SolarSystemSettingFragment_Pad;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayFragment;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayPartFragment;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A recorder's solar controllers and gateway, opened from its function menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SolarGatewayTest extends MainFrameTestBase {
    /**
     * Set by openSolarList and configured on the device. Tests then change its elements (name,
     * online) and expect later loads to show the change.
     */
    private NET_SOLAR_CONTROLLER[] solars;
    /**
     * The recorder from openSolarList. The rename test reads the saved name back from its configs.
     */
    private NetDevice device;

    @Before
    public void emptyLan() {
        INetSDK.clearDevices();
        LoginModule.getInstance().logout();
    }

    static NET_SOLAR_CONTROLLER solar(String id, String name, boolean online) {
        NET_SOLAR_CONTROLLER solar = new NET_SOLAR_CONTROLLER();
        solar.id = id;
        solar.name = name;
        solar.online = online;
        return solar;
    }

    /** A recorder with two solar controllers; its function menu is open. */
    CCTVMainActivity openMenu(NetDevice device) throws Exception {
        CCTVMainActivity activity = start();
        MainFrameTest.tapMenu(activity, 3);
        DeviceManagerTest.tapDevice(activity, R.id.device_manager_local_list, "roof");
        return activity;
    }

    CCTVMainActivity openSolarList() throws Exception {
        // Gives the recorder 2 as its last argument, the same count the other local devices here
        // use.
        device = DeviceManagerTest.localDevice("roof", 0, "10.7.0.2", 2);
        solars = new NET_SOLAR_CONTROLLER[]{solar("S1", "east", true), solar("S2", "west", false)};
        // The detail test expects 42.0 to appear as "42%" on the battery field and 18.5 as "18.5
        // V".
        solars[0].readings.put("20131001", 42.0);
        solars[0].readings.put("20122001", 18.5);
        solars[0].readings.put("20140001", 2.0);
        solars[0].dayGenerated[9] = 120f;
        device.config("SolarSystem", -1, solars);
        CCTVMainActivity activity = openMenu(device);
        DeviceManagerTest.click(activity, R.id.device_function_other_parameters);
        DeviceManagerTest.rightPage(activity, SolarSystemFragment_Pad.class);
        // Waits for both controllers to be listed before a test reads the rows.
        waitForRows(activity, R.id.solar_list, 2);
        return activity;
    }

    static ListView rightList(CCTVMainActivity activity, int id) {
        return (ListView) right(activity).getView().findViewById(id);
    }

    static void waitForRows(final CCTVMainActivity activity, final int id, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page may not have built its view yet, so the view is checked before the list
                // is read.
                return right(activity).getView() != null && rightList(activity, id).getAdapter().getCount() == rows;
            }
        });
        assertEquals(rows, rightList(activity, id).getAdapter().getCount());
    }

    static String rowText(ListView list, int position, int id) {
        // Builds the row straight from the adapter, so no layout pass is needed.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        // Passes the built row view, since these pages may read it from the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String text(CCTVMainActivity activity, int id) {
        return ((TextView) right(activity).getView().findViewById(id)).getText().toString();
    }

    static void waitForText(final CCTVMainActivity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same view check as in waitForRows, and the text is compared, not just shown.
                return right(activity).getView() != null && text.equals(text(activity, id));
            }
        });
        assertEquals(text, text(activity, id));
    }

    @Test
    public void otherParametersListsTheSolarControllersAndRefreshes() throws Exception {
        CCTVMainActivity activity = openSolarList();
        ListView list = rightList(activity, R.id.solar_list);
        assertEquals("east", rowText(list, 0, R.id.solar_row_name));
        assertEquals("Online", rowText(list, 0, R.id.solar_row_status));
        assertEquals("Controller offline", rowText(list, 1, R.id.solar_row_status));

        // Row 1 is offline, so the tap only shows a toast and the list stays.
        tapRow(list, 1);
        assertEquals("Controller offline", ShadowToast.getTextOfLatestToast());
        assertTrue(right(activity) instanceof SolarSystemFragment_Pad);

        // Changes the configured array in place, so the refresh reads the new name.
        solars[1].name = "west porch";
        ((SolarSystemFragment_Pad) right(activity)).onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "west porch".equals(rowText(rightList(activity, R.id.solar_list), 1, R.id.solar_row_name));
            }
        });
        assertEquals("west porch", rowText(rightList(activity, R.id.solar_list), 1, R.id.solar_row_name));
    }

    @Test
    public void aDeviceLeavingTheLanEmptiesTheListWithAToast() throws Exception {
        CCTVMainActivity activity = openSolarList();
        // The recorder leaves the LAN, so the refresh fails. The page then shows its empty view in
        // place of the list.
        INetSDK.clearDevices();
        ((SolarSystemFragment_Pad) right(activity)).onRefresh();
        assertEquals("Could not refresh the cloud devices", DeviceManagerTest.waitForToast());
        assertEquals(View.VISIBLE, right(activity).getView().findViewById(R.id.solar_list_empty_list).getVisibility());
        assertEquals(View.GONE, rightList(activity, R.id.solar_list).getVisibility());
    }

    @Test
    public void detailShowsRealtimeReadingsAndTheStatistics() throws Exception {
        CCTVMainActivity activity = openSolarList();
        tapRow(rightList(activity, R.id.solar_list), 0);
        DeviceManagerTest.rightPage(activity, SolarSystemDetailFragment_Pad.class);
        // Waits for the realtime readings to load before the other fields are read.
        waitForText(activity, R.id.solar_battery, "42%");
        assertEquals("east", text(activity, R.id.title_center));
        assertEquals("S1", text(activity, R.id.solar_id));
        assertEquals("18.5 V", text(activity, R.id.solar_tyn_dy_value));
        // A status text the page shows for the configured controller.
        assertEquals("Controller temperature high", text(activity, R.id.solar_kzq_gzzt_value));

        // The statistics button swaps the realtime area for the statistics area.
        DeviceManagerTest.click(activity, R.id.solar_st_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return right(activity).getView().findViewById(R.id.solar_tj).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, right(activity).getView().findViewById(R.id.solar_st_fdl_title).getVisibility());
        assertEquals(View.GONE, right(activity).getView().findViewById(R.id.solar_rt).getVisibility());

        // The month is asked for while the controller has gone offline: the label returns to today.
        solars[0].online = false;
        DeviceManagerTest.click(activity, R.id.solar_tj_nyr);
        // The period popup opened by the last click, read from the shadow application.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.solar_this_month).performClick();
        // Picking an entry closes the popup before the load finishes.
        assertFalse(popup.isShowing());
        DeviceManagerTest.waitForToast();
        waitForText(activity, R.id.solar_tj_ryn_text, "Today");
        assertEquals(View.GONE, right(activity).getView().findViewById(R.id.solar_st_fdl_title).getVisibility());

        // Back online, the month chart marks today (its points count from the 1st at 0).
        solars[0].online = true;
        DeviceManagerTest.click(activity, R.id.solar_tj_nyr);
        // The same popup object is reused for the second pick.
        popup.getContentView().findViewById(R.id.solar_this_month).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return right(activity).getView().findViewById(R.id.solar_st_fdl_title).getVisibility() == View.VISIBLE;
            }
        });
        // On the 15th, for example, beginPoint must be 14.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) - 1,
                (int) org.robolectric.util.ReflectionHelpers.getField(right(activity).getView().findViewById(R.id.solar_fdl_linechart_view), "beginPoint"));
    }

    @Test
    public void renamingAControllerIsSavedOrRefusedWhenTheNameExists() throws Exception {
        CCTVMainActivity activity = openSolarList();
        tapRow(rightList(activity, R.id.solar_list), 0);
        DeviceManagerTest.rightPage(activity, SolarSystemDetailFragment_Pad.class);
        waitForText(activity, R.id.solar_id, "S1");
        DeviceManagerTest.click(activity, R.id.title_right_image);
        DeviceManagerTest.rightPage(activity, SolarSystemSettingFragment_Pad.class);
        View save = right(activity).getView().findViewById(R.id.title_right_image);
        TextView name = (TextView) right(activity).getView().findViewById(R.id.solar_name_editview);
        assertEquals("east", name.getText().toString());
        // Save stays disabled while the name is unchanged.
        assertFalse(save.isEnabled());

        // "west" is the other controller's name, so the save is refused and the toasts are reset
        // before the next try.
        name.setText("west");
        save.performClick();
        assertEquals("Name already exists", DeviceManagerTest.waitForToast());
        ShadowToast.reset();

        name.setText("sunrise");
        save.performClick();
        assertEquals("Saved", DeviceManagerTest.waitForToast());
        DeviceManagerTest.rightPage(activity, SolarSystemDetailFragment_Pad.class);
        waitForText(activity, R.id.title_center, "sunrise");
        // The new name reaches the first element of the configured array.
        assertEquals("sunrise", ((NET_SOLAR_CONTROLLER[]) device.configs.get("SolarSystem"))[0].name);

        DeviceManagerTest.click(activity, R.id.title_left_image);
        DeviceManagerTest.rightPage(activity, SolarSystemFragment_Pad.class);
        waitForRows(activity, R.id.solar_list, 2);
        assertEquals("sunrise", rowText(rightList(activity, R.id.solar_list), 0, R.id.solar_row_name));
    }

    /**
     * Parts default to an empty array when none are given.
     */
    static NET_GATEWAY_ENTRY entry(int type, int channel, String name, NET_GATEWAY_ENTRY.NET_GATEWAY_PART... parts) {
        NET_GATEWAY_ENTRY entry = new NET_GATEWAY_ENTRY();
        entry.type = type;
        entry.channel = channel;
        entry.name = name;
        entry.parts = parts;
        return entry;
    }

    static NET_GATEWAY_ENTRY.NET_GATEWAY_PART part(int type, String name, boolean online) {
        NET_GATEWAY_ENTRY.NET_GATEWAY_PART part = new NET_GATEWAY_ENTRY.NET_GATEWAY_PART();
        part.type = type;
        part.name = name;
        part.online = online;
        return part;
    }

    /**
     * Reads the gateway_name text of every row, headers included.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(rowText(list, i, R.id.gateway_name));
        }
        return names;
    }

    @Test
    public void gatewayListsEntriesUnderHeadersAndOpensTheirParts() throws Exception {
        NetDevice device = DeviceManagerTest.localDevice("roof", 0, "10.7.0.3", 4);
        CFG_GATEWAY_CAPS caps = new CFG_GATEWAY_CAPS();
        // Only USB and camera support are set, and the menu entry must then be visible.
        caps.bSupportUSB = true;
        caps.bSupportCamera = true;
        device.states.put("GatewayCaps", caps);
        // With these entries the list groups them by type under "USB(1)" and "Camera(2)". The
        // camera on channel 2 has no name, so it is listed as "Camera 3".
        device.config("GatewayInfo", -1, new NET_GATEWAY_ENTRY[]{
                entry(1, 1, "usb dongle"),
                entry(0, 0, "porch cam", part(3, "siren", true), part(0, "hall pir", false), part(1, "front lock", true), part(0, "yard pir", true)),
                entry(0, 2, "")});
        CCTVMainActivity activity = openMenu(device);
        assertEquals(View.VISIBLE, DeviceManagerTest.entry(activity, R.id.device_function_cloud_gateway_info).getVisibility());
        DeviceManagerTest.click(activity, R.id.device_function_cloud_gateway_info);
        DeviceManagerTest.rightPage(activity, GatewayFragment.class);
        waitForRows(activity, R.id.gateway_listview, 5);
        ListView list = rightList(activity, R.id.gateway_listview);
        assertEquals(Arrays.asList("USB(1)", "usb dongle", "Camera(2)", "porch cam", "Camera 3"), names(list));
        // Header rows show no arrow.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.arrow_img).getVisibility());

        // Row 3 is "porch cam", whose four parts open on the parts page.
        tapRow(list, 3);
        DeviceManagerTest.rightPage(activity, GatewayPartFragment.class);
        waitForRows(activity, R.id.gateway_listview, 7);
        list = rightList(activity, R.id.gateway_listview);
        // Parts are grouped by type in ascending order (0, 1, 3), each group keeping the order the
        // parts were given in.
        assertEquals(Arrays.asList("Infrared(2)", "hall pir", "yard pir", "Door lock(1)", "front lock", "Siren(1)", "siren"), names(list));
        // "hall pir" is offline, so its online tag is hidden, while "yard pir" is online and shows
        // it.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.online_tag).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.online_tag).getVisibility());

        // both pages closed before their lists arrive
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        DeviceManagerTest.click(activity, R.id.title_left_image);
        DeviceManagerTest.rightPage(activity, GatewayFragment.class);
        tapRow(rightList(activity, R.id.gateway_listview), 3);
        DeviceManagerTest.rightPage(activity, GatewayPartFragment.class);
        DeviceManagerTest.click(activity, R.id.title_left_image);
        DeviceManagerTest.rightPage(activity, GatewayFragment.class);
        DeviceManagerTest.click(activity, R.id.title_left_image);
        // Runs the held loads, then the main looper, so late results are delivered after both
        // pages have closed.
        loads.runAll();
        idle();
        // The late loads must not bring the gateway page back.
        assertFalse(right(activity) instanceof GatewayFragment);
    }
}
