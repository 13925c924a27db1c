/*
 * Drives the tablet add-device window under Robolectric in a landscape 1280x800 configuration.
 * Each test opens AddDeviceActivity_pad with an optional module extra. It then moves between steps
 * with the navigator, title-bar taps, back key presses and posted events. It checks which fragment
 * sits in the step frame or the popup frame. Helpers fake the tablet's Wi-Fi, put fake devices on
 * the INetSDK LAN list and read the latest dialog or toast. The LAN list is emptied before each
 * test, and each window opened through open() is torn down after it, so tests share no devices or
 * live windows.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.deviceaddbase.provider.DeviceAddProvider;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitAPStep2SetWifiFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitAlreadyFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitCaptureFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitModuleSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitTypeSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifi5GTipsDialogFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifiConfirmInfoFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifiStartConfigFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.importcloud.view.DDNSManagerFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceAddTypeFragemnt_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceModuleSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceCCTVDetailFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceDoorDetailFragment_pad;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.logic.utility.ChannelBitmaskUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The add-device window as the channel picker and the alarm-box page start it (an Intent with the
 * module), and its initialisation steps reached as their missing senders would reach them: by the
 * navigator from the running window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AddDeviceTest extends MainFrameTestBase {
    /**
     * Holds every controller built by open(), so closeWindows can take each one down; a single
     * test may open several windows.
     */
    private final List<ActivityController<AddDeviceActivity_pad>> windows = new ArrayList<ActivityController<AddDeviceActivity_pad>>();

    /**
     * Runs before each test so devices added by lanDevice in one test are never found by a LAN
     * search in the next.
     */
    @Before
    public void emptyLan() {
        INetSDK.clearDevices();
        // Gives every data source the shadow media player is handed the same info: a 600000 ms
        // (ten-minute) duration and no preparation delay, so the sound-wave page can load whatever
        // file it writes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * After each test, takes every recorded window through pause, stop and destroy, including
     * windows a test only made finish.
     */
    @After
    public void closeWindows() {
        for (ActivityController<AddDeviceActivity_pad> controller : windows) {
            // A window Robolectric has already destroyed cannot be driven through its lifecycle
            // again, so it is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Builds the add-device window and runs setup(), which takes it through create, start, resume
     * and visible. A null module sends the Intent without a "module" extra; the first test shows
     * that this lands on the module-select page, while "alarm" lands on the add-type page.
     */
    AddDeviceActivity_pad open(String module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity_pad.class);
        if (module != null) {
            intent.putExtra("module", module);
        }
        ActivityController<AddDeviceActivity_pad> controller = Robolectric.buildActivity(AddDeviceActivity_pad.class, intent).setup();
        // Registered before any assertion can fail, so closeWindows still destroys the window when
        // a test breaks midway.
        windows.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Returns the fragment now in add_device_framelayout, which is the visible step; tests compare
     * its class and read its arguments.
     */
    static Fragment step(AddDeviceActivity_pad window) {
        return window.getSupportFragmentManager().findFragmentById(R.id.add_device_framelayout);
    }

    /**
     * The id must name a TextView in the window; otherwise the cast throws or, for a missing id,
     * findViewById returns null and getText throws.
     */
    static String text(AddDeviceActivity_pad window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up in the whole window, so title-bar buttons such as title_right_text are
     * reachable.
     */
    static void tap(AddDeviceActivity_pad window, int id) {
        window.findViewById(id).performClick();
        idle();
    }

    /**
     * Looks the id up only inside the current step's view; it throws NullPointerException if the
     * step has no view yet.
     */
    static void tapInStep(AddDeviceActivity_pad window, int id) {
        step(window).getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Sends only the key-down event, straight to onKeyDown rather than through dispatchKeyEvent,
     * so the window's own back handling decides where it goes.
     */
    static void back(AddDeviceActivity_pad window) {
        window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Presses the positive button of the latest dialog ShadowDialog recorded; the cast throws if
     * that dialog is not an AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Returns the fragment in right_content, the frame that holds overlays such as the DDNS
     * manager and the detail pages. It takes any FragmentActivity so it also reads the main frame.
     */
    static Fragment popup(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
    }

    /** The tablet joins that Wi-Fi (null: Wi-Fi off); the system then broadcasts the change. */
    static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null ssid is reported as "<unknown ssid>", the value WifiManager gives when no network
        // is joined.
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The network state alone marks Wi-Fi as on or off: null gives DISCONNECTED, any name
        // gives CONNECTED.
        NetworkInfo.State state = ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // Receivers of CONNECTIVITY_ACTION only learn of the change from this broadcast; the
        // hotspot step's current-Wi-Fi label, checked in
        // apInitJoinsTheHotspotAndFindsTheUninitialisedDevice, updates only after it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Registers a fake device with the given serial on the LAN list and returns what
     * INetSDK.addDevice returns. The initialised flag decides where the tests expect a search to
     * lead: false leads to InitFragment_pad, true to InitAlreadyFragment_pad.
     */
    static NetDevice lanDevice(String serial, boolean initialised) {
        NetDevice device = new NetDevice("10.9.0.7", "admin", "pw", serial, 2, 0);
        device.initialised = initialised;
        return INetSDK.addDevice(device);
    }

    /** The init steps' start as the init-module page would open them: module page, then type page. */
    static void openInitTypes(AddDeviceActivity_pad window, boolean fromAlarmBox, boolean fromDoor) {
        // The module page must be on screen first, because the next call passes it to the
        // navigator as the step the type page opens from.
        AddDeviceNavigator.showInitModuleSelect(window.getSupportFragmentManager());
        idle();
        // By the tests, the title then follows the flags: fromAlarmBox gives "Alarm Box", fromDoor
        // gives "Door Station", and both false give "Camera".
        AddDeviceNavigator.showInitTypeSelect(step(window), fromAlarmBox, fromDoor);
        idle();
    }

    /**
     * Covers both entry paths. An extra starts on the add-type page, with the module echoed as its
     * "type" argument. No extra starts on module select. In both cases one back press from the
     * first page finishes the window.
     */
    @Test
    public void windowOpensOnTheFirstPageOfItsModuleAndBackLeavesIt() {
        AddDeviceActivity_pad window = open("alarm");
        assertTrue(step(window) instanceof AddDeviceAddTypeFragemnt_pad);
        assertEquals("alarm", step(window).getArguments().getString("type"));
        assertEquals("Add Device", text(window, R.id.title_center));
        back(window);
        assertTrue(window.isFinishing());

        AddDeviceActivity_pad plain = open(null);
        assertTrue(step(plain) instanceof AddDeviceModuleSelectFragment_pad);
        back(plain);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void titleBarDrivesTheStepOnScreenAndCloseAsksBeforeLeavingInit() {
        AddDeviceActivity_pad window = open("door");
        openInitTypes(window, false, true);
        assertEquals("Door Station", text(window, R.id.title_center));
        // An empty Bundle is enough to show the hotspot guide. Its title bar then gains a Next
        // button and the close icon title_left_image2.
        AddDeviceNavigator.showInitAPStep1Guide(step(window), new Bundle());
        idle();
        assertEquals("Device Hotspot", text(window, R.id.title_center));
        assertEquals("Next", text(window, R.id.title_right_text));
        assertEquals(View.VISIBLE, window.findViewById(R.id.title_left_image2).getVisibility());

        tap(window, R.id.title_right_text);
        assertTrue(step(window) instanceof InitAPStep2SetWifiFragment_pad);

        // The close icon asks before leaving init. Confirming returns to the init module page and
        // keeps the window open.
        tap(window, R.id.title_left_image2);
        assertEquals("The device is not initialised yet. Leave?", dialogMessage());
        confirm();
        assertTrue(step(window) instanceof InitModuleSelectFragment_pad);
        assertFalse(window.isFinishing());
    }

    @Test
    public void ddnsOverlayOpensFromTheTypePagesRightButton() {
        AddDeviceActivity_pad window = open("cctv");
        // this edition needs a cloud account, so the type page hides the button
        assertEquals(View.GONE, window.findViewById(R.id.title_right_image).getVisibility());
        // performClick runs the click listener whatever the view's visibility, so the overlay can
        // be opened and checked here although a user could not reach the hidden button.
        tap(window, R.id.title_right_image);
        Fragment ddns = popup(window);
        assertTrue(ddns instanceof DDNSManagerFragment_pad);
        // With the default dss_config values, the overlay opens in account-manager mode at
        // pageLevel 4.
        assertTrue(ddns.getArguments().getBoolean("accountManger"));
        assertEquals(4, ddns.getArguments().getInt("pageLevel"));
        // Back closes only the overlay: its pop_parent_view leaves the view tree and the window
        // stays open.
        back(window);
        assertNull(window.findViewById(R.id.pop_parent_view));
        assertFalse(window.isFinishing());

        // commit() writes synchronously, so the next tap already reads both flags as false and
        // opens the overlay without the accountManger key.
        window.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit()
                .putBoolean("ddnsAutoLogin", false).putBoolean("ddnsLogined", false).commit();
        tap(window, R.id.title_right_image);
        assertFalse(popup(window).getArguments().containsKey("accountManger"));
    }

    @Test
    public void detailPopupsOpenInsideTheWindow() {
        AddDeviceActivity_pad window = open("door");
        Bundle bundle = new Bundle();
        bundle.putString("device_manager_3page_flag_key", "device_manager_door_detail_popup_fragment_flag");
        // The window reacts to posted FragmentFlagEvents. The 3page action with the door-detail
        // flag opens DeviceDoorDetailFragment_pad at pageLevel 4 inside right_content.
        new FragmentFlagEvent("device_manager_3page_action", bundle).post();
        idle();
        assertTrue(popup(window) instanceof DeviceDoorDetailFragment_pad);
        assertEquals(4, popup(window).getArguments().getInt("pageLevel"));
        assertNotNull(window.findViewById(R.id.pop_parent_view));

        // close_4level_page_action removes the overlay and leaves the window's own title, "Add
        // Device", in place.
        new FragmentFlagEvent("close_4level_page_action").post();
        idle();
        assertNull(window.findViewById(R.id.pop_parent_view));
        assertEquals("Add Device", text(window, R.id.title_center));
    }

    @Test
    public void initTypeGoesOnToApWirelessOrWiredWhetherTheCameraIsGrantedOrNot() {
        AddDeviceActivity_pad window = open("alarm");
        openInitTypes(window, true, false);
        assertEquals("Alarm Box", text(window, R.id.title_center));
        // The camera permission is not granted yet, and the AP choice still reaches the capture
        // page carrying isAP and fromAlarmBox.
        tapInStep(window, R.id.device_manager_add_device_type_ap);
        Bundle ap = step(window).getArguments();
        assertTrue(step(window) instanceof InitCaptureFragment_pad);
        assertTrue(ap.getBoolean("isAP"));
        assertTrue(ap.getBoolean("fromAlarmBox"));

        // popBackStackImmediate returns to the type page at once, so the next tapInStep finds the
        // type buttons in the current step.
        window.getSupportFragmentManager().popBackStackImmediate();
        // From here on the camera is granted, so the wireless and wired choices are checked with
        // the permission held; both reach a step without isAP.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapInStep(window, R.id.device_manager_add_device_type_wireless);
        assertTrue(step(window).getArguments().getBoolean("isWireless"));
        assertFalse(step(window).getArguments().getBoolean("isAP"));

        window.getSupportFragmentManager().popBackStackImmediate();
        tapInStep(window, R.id.device_manager_add_device_type_wired);
        assertFalse(step(window).getArguments().getBoolean("isWireless"));
        assertFalse(step(window).getArguments().getBoolean("isAP"));
    }

    @Test
    public void apOptionOnlyForAlarmBoxesAndDoors() {
        AddDeviceActivity_pad window = open("cctv");
        openInitTypes(window, false, false);
        assertEquals("Camera", text(window, R.id.title_center));
        // With neither the alarm-box flag nor the door flag set, the type page hides the AP
        // choice.
        assertEquals(View.GONE, step(window).getView().findViewById(R.id.device_manager_add_device_type_ap).getVisibility());
    }

    /** The AP guide, then the hotspot step, with the device's serial as the capture page passes it. */
    AddDeviceActivity_pad openHotspotStep(String serial) {
        // Wi-Fi starts off, so the hotspot step first reads "No Wi-Fi" until a test calls onWifi.
        onWifi(null);
        AddDeviceActivity_pad window = open("alarm");
        openInitTypes(window, true, false);
        Bundle bundle = new Bundle();
        // Passes the serial under "result", as the capture page hands on the scanned code; the
        // later LAN search looks for this serial.
        bundle.putString("result", serial);
        bundle.putBoolean("fromAlarmBox", true);
        AddDeviceNavigator.showInitAPStep1Guide(step(window), bundle);
        idle();
        // Next on the guide moves to InitAPStep2SetWifiFragment_pad, the step the returned window
        // is on.
        tap(window, R.id.title_right_text);
        return window;
    }

    @Test
    public void apInitJoinsTheHotspotAndFindsTheUninitialisedDevice() {
        lanDevice("AB12C", false);
        AddDeviceActivity_pad window = openHotspotStep("AB12C");
        assertEquals("No Wi-Fi", ((TextView) step(window).getView().findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi)).getText().toString());
        onWifi("AB12C-hotspot");
        assertEquals("AB12C-hotspot", ((TextView) step(window).getView().findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi)).getText().toString());

        tap(window, R.id.title_right_text);
        assertTrue(step(window) instanceof InitFragment_pad);
        Bundle args = step(window).getArguments();
        // szSerialNo is a byte array; ChannelBitmaskUtil.bytesToString turns it back into text so
        // it can be compared with the serial searched for.
        assertEquals("AB12C", ChannelBitmaskUtil.bytesToString(((DEVICE_NET_INFO_EX) args.getSerializable("device")).szSerialNo));
        assertTrue(args.getBoolean("isAP"));
        assertTrue(args.getBoolean("fromAlarmBox"));
    }

    @Test
    public void apInitSearchesAgainAfterComingBackFromTheInitPage() {
        lanDevice("AB12C", false);
        AddDeviceActivity_pad window = openHotspotStep("AB12C");
        onWifi("AB12C-hotspot");
        tap(window, R.id.title_right_text);
        // Back from the init page returns to the hotspot step. Next there must search again and
        // reach the init page a second time.
        back(window);
        assertTrue(step(window) instanceof InitAPStep2SetWifiFragment_pad);
        tap(window, R.id.title_right_text);
        assertTrue(step(window) instanceof InitFragment_pad);
    }

    @Test
    public void apInitRefusesWithoutWifiAndSaysNotFoundAfterTheSearch() {
        lanDevice("OTHER1", false);
        AddDeviceActivity_pad window = openHotspotStep("AB12C");
        // Wi-Fi is still off, so Next only shows a toast and starts no search.
        tap(window, R.id.title_right_text);
        assertEquals("Connect to the device's hotspot first.", ShadowToast.getTextOfLatestToast());

        onWifi("AB12C-hotspot");
        tap(window, R.id.title_right_text);
        // Advances the main looper clock by 11 seconds so delayed work in the search runs. Only
        // OTHER1 is on the LAN, so the not-found dialog shows and the hotspot step stays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Device not found. Check that you joined its hotspot.", dialogMessage());
        assertTrue(step(window) instanceof InitAPStep2SetWifiFragment_pad);
    }

    @Test
    public void apInitOfAnInitialisedDeviceEndsTheWindow() {
        lanDevice("AB12C", true);
        AddDeviceActivity_pad window = openHotspotStep("AB12C");
        onWifi("AB12C-hotspot");
        tap(window, R.id.title_right_text);
        // An already initialised device with the wanted serial skips the init page and shows
        // InitAlreadyFragment_pad.
        assertTrue(step(window) instanceof InitAlreadyFragment_pad);
        assertEquals("Done", ((TextView) step(window).getView().findViewById(R.id.init_already_add_device)).getText().toString());
        back(window);
        // Back there only raises the leave prompt, which is left unanswered; the Done button is
        // what finishes the window.
        assertEquals("The device is not added yet. Leave?", dialogMessage());
        tapInStep(window, R.id.init_already_add_device);
        assertTrue(window.isFinishing());
    }

    /** The wireless steps up to the start of the configuration, on the tablet's Wi-Fi "home". */
    AddDeviceActivity_pad startWirelessConfig(String serial) {
        // The tablet joins "home" before the window opens, so the Wi-Fi page reads that name into
        // wifi_ssid.
        onWifi("home");
        AddDeviceActivity_pad window = open("alarm");
        openInitTypes(window, true, false);
        AddDeviceNavigator.showInitWifiConfig(step(window), serial, true, false);
        idle();
        assertEquals("home", ((TextView) step(window).getView().findViewById(R.id.wifi_ssid)).getText().toString());
        ((EditText) step(window).getView().findViewById(R.id.wifi_config_password)).setText("secret-1");
        // The first Next goes to the confirm page. The second Next starts sending, and the window
        // is returned on whatever step that leads to.
        tap(window, R.id.title_right_text);
        assertTrue(step(window) instanceof InitWifiConfirmInfoFragment_pad);
        tap(window, R.id.title_right_text);
        return window;
    }

    @Test
    public void wirelessInitSendsTheWifiAndFindsTheDevice() {
        lanDevice("AB12C", false);
        AddDeviceActivity_pad window = startWirelessConfig("AB12C");
        // The uninitialised device is already on the LAN, so starting the configuration goes
        // straight on to InitFragment_pad marked wireless.
        assertTrue(step(window) instanceof InitFragment_pad);
        assertTrue(step(window).getArguments().getBoolean("isWireless"));
        assertFalse(step(window).getArguments().getBoolean("isAP"));
    }

    @Test
    public void wirelessInitCountsDownPlaysTheSoundWaveThenFailsAndRetries() throws Exception {
        AddDeviceActivity_pad window = startWirelessConfig("AB12C");
        assertTrue(step(window) instanceof InitWifiStartConfigFragment_pad);
        // LCSmartConfig.current() gives the configuration being sent, with the serial, Wi-Fi name
        // and password typed on the earlier pages.
        LCSmartConfig.Config sent = LCSmartConfig.current();
        assertEquals("AB12C", sent.serial);
        assertEquals("home", sent.ssid);
        assertEquals("secret-1", sent.password);
        // the page's sound-wave file (its folder is fixed when the page's class loads)
        java.lang.reflect.Field folder = InitWifiStartConfigFragment_pad.class.getDeclaredField("cacheDir");
        folder.setAccessible(true);
        // File.length() is 0 for a missing file, so this fails both when the wave file is absent
        // and when it is too short.
        assertTrue(new File((String) folder.get(null), "Audiopair.wav").length() > 44);
        View page = step(window).getView();
        assertEquals("60", ((TextView) page.findViewById(R.id.countdown_view)).getText().toString());

        // Runs 61 seconds of looper time, one past the 60 the countdown starts from. Sending then
        // stops (current() is null) and the error layout and retry button appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(LCSmartConfig.current());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
        assertEquals("Wi-Fi setup failed", ((TextView) page.findViewById(R.id.error_icon)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.retry).getVisibility());

        // The device is added, initialised, only after the failure, so it is retry's search that
        // finds it and opens InitAlreadyFragment_pad without isAP.
        lanDevice("AB12C", true);
        tapInStep(window, R.id.retry);
        assertTrue(step(window) instanceof InitAlreadyFragment_pad);
        assertFalse(step(window).getArguments().getBoolean("isAP"));
    }

    @Test
    public void wirelessConfigSendsTheWifiItShowsAndRestartGoesBackToTheConfirmStep() {
        AddDeviceActivity_pad window = startWirelessConfig("AB12C");
        // The tablet switches Wi-Fi while sending is under way. After the timeout, retry shows and
        // sends the new name, so retry reads the current Wi-Fi again instead of reusing "home".
        onWifi("Guest-2G");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tapInStep(window, R.id.retry);
        assertEquals("Guest-2G", ((TextView) step(window).getView().findViewById(R.id.wifi_ssid)).getText().toString());
        assertEquals("Guest-2G", LCSmartConfig.current().ssid);
        // restart leaves the sending page for the confirm step.
        tapInStep(window, R.id.restart);
        assertTrue(step(window) instanceof InitWifiConfirmInfoFragment_pad);
    }

    @Test
    public void leavingTheWirelessConfigAsksAndStopsSending() {
        AddDeviceActivity_pad window = startWirelessConfig("AB12C");
        // Back while sending asks first. Confirming stops sending (current() becomes null) and
        // returns to the confirm step.
        back(window);
        assertEquals("Stop configuring the device's Wi-Fi?", dialogMessage());
        confirm();
        assertNull(LCSmartConfig.current());
        assertTrue(step(window) instanceof InitWifiConfirmInfoFragment_pad);
    }

    @Test
    public void wifiHelpOpensThe5GhzTipsAndGpsOffIsPointedOut() {
        // With the GPS provider off before the Wi-Fi page opens, the page shows a toast asking for
        // location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        onWifi("home");
        AddDeviceActivity_pad window = open("door");
        openInitTypes(window, false, true);
        AddDeviceNavigator.showInitWifiConfig(step(window), "AB12C", false, true);
        idle();
        assertEquals("Turn on location to read the Wi-Fi name.", ShadowToast.getTextOfLatestToast());

        tapInStep(window, R.id.init_wifi_config_help);
        // The 5 GHz tips dialog is a child fragment of the Wi-Fi page, the first in its child
        // list. Its close button removes it, leaving the list empty.
        DialogFragment tips = (DialogFragment) step(window).getChildFragmentManager().getFragments().get(0);
        assertTrue(tips instanceof InitWifi5GTipsDialogFragment_pad);
        assertTrue(tips.getDialog().isShowing());
        tips.getDialog().findViewById(R.id.tips_close).performClick();
        idle();
        assertTrue(step(window).getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void alreadyInitialisedOpensTheDetailInTheMainFrameAndClosesTheWindow() {
        // start() gives the running main frame, which must exist before the add-device window so
        // it can receive the detail page.
        CCTVMainActivity main = start();
        AddDeviceActivity_pad window = open("cctv");
        Bundle bundle = new Bundle();
        bundle.putString("sn", "CAM77");
        AddDeviceNavigator.showInitAlready(step(window), bundle);
        idle();
        // Done on the already-initialised page opens the CCTV detail in the main frame's
        // right_content, with the sn as "p2p" and "add" as type. It opens nothing in the
        // add-device window, which finishes.
        tapInStep(window, R.id.init_already_add_device);
        assertTrue(popup(main) instanceof DeviceCCTVDetailFragment_pad);
        assertEquals("CAM77", popup(main).getArguments().getString("p2p"));
        assertEquals("add", popup(main).getArguments().getString("type"));
        assertNull(popup(window));
        assertTrue(window.isFinishing());
    }

    @Test
    public void addDeviceProviderFailsOnlyForWantOfTheRoute() {
        Context app = RuntimeEnvironment.getApplication();
        // Called with the application context and 1, the provider starts no activity.
        new DeviceAddProvider().startAddDevice(app, 1);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        CCTVMainActivity main = start();
        // getNextStartedActivity both returns and removes each recorded start, so this empty loop
        // drains what the main frame's start-up opened. The later null check then sees only starts
        // made by the provider.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start-up opened
        }
        // Called with the main activity and 100, the provider shows a camera notice. Confirming it
        // gives the manual-entry toast and still starts no activity.
        new DeviceAddProvider().startAddDevice(main, 100);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(tip).getMessage().toString().contains("needs the camera"));
        confirm();
        assertEquals("Camera access was refused; enter the device details by hand.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
