/*
 * Drives the alarm box's detail page and the add-device window's soft-AP steps under Robolectric,
 * using boxes registered with INetSDK. After each action it checks what was left in the device
 * database, the part and channel stores, the box's configs and the cloud records. Helpers build a
 * reachable box (lanBox) and a stored row (storedBox), open the page by posting the same bundles
 * its senders post, and fill fields or tap buttons, idling the main looper after each tap.
 * emptyLan resets login, devices and time zone before each test, and restoreZone restores the zone
 * and tears down the add windows afterwards. Results produced by background work are awaited with
 * waitFor before they are asserted.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.company.NetSDK.NetDevice;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PushTokenManager;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep2SetWifiFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep3EditInfoFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep4WifiConfigFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep5ShowWifiListFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep8EditDeviceFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftApHelpDialogFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceAlarmBoxDetailFragment_pad;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.android.pad.devicemanager.common.view.CaptureActivity_pad;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannelManager;
import com.mm.db.AlarmPartDao;
import com.mm.db.ChannelDao2;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The alarm box's detail page (added from the main frame's popup, edited from the device function
 * menu) and the soft-AP steps of the add-device window, reached as their senders would reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AlarmBoxDetailTest extends MainFrameTestBase {
    /**
     * JUnit builds a new instance for each test, so this holds the default zone from before
     * emptyLan replaces it, and restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every add window opened through openWindow is kept here so restoreZone can tear it down
     * after the test.
     */
    private final List<ActivityController<AddDeviceActivity_pad>> windows = new ArrayList<ActivityController<AddDeviceActivity_pad>>();

    @Before
    public void emptyLan() {
        // Each test starts with no logged-in account and no boxes on the LAN; tests add the boxes
        // they need through lanBox.
        LoginModule.getInstance().logout();
        INetSDK.clearDevices();
        // The add tests expect the box's NTP config to come back with a time-zone type derived
        // from this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        for (ActivityController<AddDeviceActivity_pad> controller : windows) {
            // Skips windows that are already destroyed, so the lifecycle is not driven a second
            // time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** An alarm box on the LAN, reached by its serial, with one wireless part and an NTP config. */
    static NetDevice lanBox(String serial, String password) {
        // Every box gets the same address and differs only by serial, which is how the pages look
        // it up.
        NetDevice box = new NetDevice("10.9.0.1", "admin", password, serial, 2, 0);
        NET_WIRELESS_DEVICE_INFO part = AlarmBoxTest.part("P-" + serial, "door contact", 1, true, false);
        // The single part put here is what AlarmPartDao later returns after an add, for example
        // "door contact" for BOX100.
        box.states.put("WirelessDevices", new NET_WIRELESS_DEVICE_INFO[]{part});
        // An empty NTP config; the add tests read this same object back from box.configs to see
        // that the add enabled it.
        box.config("NTP", -1, new CFG_NTP_INFO());
        // The push subscription writes the methods under this tablet's push id into this map, and
        // a cancel leaves an empty map under that id.
        box.config("MobilePush", -1, new HashMap<String, Object>());
        // Tests keep the returned device to inspect the configs the app writes to it.
        return INetSDK.addDevice(box);
    }

    static int storedBox(String name, String serial, String password) {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setDeviceName(name);
        // The serial goes into the IP field, so getDeviceByIp(serial) finds the row and a later
        // add of the same serial counts as a duplicate.
        device.setIp(serial);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord(password);
        device.setType(2);
        DeviceManager.getInstance().addDevice(device);
        // Returns the id the manager assigned, which openEdit and the assertions need.
        return DeviceManager.getInstance().getDeviceByIp(serial).getId();
    }

    static Fragment popup(FragmentActivity activity) {
        // The add-mode page opens in this container, whereas the edit-mode page is read through
        // right(main).
        return activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
    }

    static void post(Bundle bundle) {
        new FragmentFlagEvent("device_manager_3page_action", bundle).post();
        // Idles so the page the event opens is attached and has a view before the caller reads it.
        idle();
    }

    /** The detail page in add mode, as the "already initialised" step opens it. */
    static DeviceAlarmBoxDetailFragment_pad openAdd(CCTVMainActivity main, int type, String sn) {
        Bundle bundle = new Bundle();
        // Action 1 puts the page in add mode; openEdit sends 0.
        bundle.putInt("action", 1);
        bundle.putInt("type", type);
        // A smart-config add (type 5) passes the serial under "devSN", and every other type passes
        // it under "p2p".
        bundle.putString(type == 5 ? "devSN" : "p2p", sn);
        // This flag key routes the event to the main frame's popup detail page.
        bundle.putString("device_manager_3page_flag_key", "device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag");
        post(bundle);
        return (DeviceAlarmBoxDetailFragment_pad) popup(main);
    }

    /** The detail page in edit mode, as the device function menu opens it. */
    static DeviceAlarmBoxDetailFragment_pad openEdit(CCTVMainActivity main, int id, String name, String sn) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 0);
        bundle.putInt("id", id);
        bundle.putInt("type", 0);
        bundle.putString("name", name);
        bundle.putString("sn", sn);
        bundle.putString("from", "deviceFunction");
        // This flag key and "from" = "deviceFunction" open the page as the device function menu
        // does.
        bundle.putString("device_manager_3page_flag_key", "device_manager_alarm_detail_fragment_flag");
        post(bundle);
        return (DeviceAlarmBoxDetailFragment_pad) right(main);
    }

    static void fill(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    static void tap(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        // Idles so work the click posts to the main looper runs before the caller asserts.
        idle();
    }

    /** A tap on a step that drops taps coming less than half a second after the last one. */
    static void tapLater(Fragment page, int id) throws InterruptedException {
        // 600 ms is longer than the 500 ms window, so this tap is not dropped as a repeat of the
        // previous one.
        Thread.sleep(600);
        tap(page, id);
    }

    /** The title bar's "next" of the add window, which the step on screen follows. */
    static void next(AddDeviceActivity_pad window) throws InterruptedException {
        Thread.sleep(600);
        // Sleeps for the same reason as tapLater, because consecutive next taps would otherwise
        // fall inside the half-second window.
        AddDeviceTest.tap(window, R.id.title_right_text);
    }

    AddDeviceActivity_pad openWindow() {
        // setup() takes the window through create, start and resume; the "module" extra selects
        // the alarm flow.
        ActivityController<AddDeviceActivity_pad> controller = Robolectric.buildActivity(AddDeviceActivity_pad.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity_pad.class).putExtra("module", "alarm")).setup();
        // Registered before the test uses it so restoreZone tears it down even when the test
        // fails.
        windows.add(controller);
        idle();
        return controller.get();
    }

    /** Waits (up to 20 s: the suite's threads share the cores) until the main frame shows the alarm-box page. */
    static void waitForAlarmBoxPage(final CCTVMainActivity main) throws Exception {
        // Runs at most three waits, and stops early once the page is showing.
        for (int i = 0; i < 3 && !(left(main) instanceof AlarmBoxFragment_pad); i++) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return left(main) instanceof AlarmBoxFragment_pad;
                }
            });
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left(main) instanceof AlarmBoxFragment_pad;
            }
        });
        // Turns a page that is still missing after the final wait into a failure at this point.
        assertTrue(left(main) instanceof AlarmBoxFragment_pad);
    }

    static void waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the app's alert dialog rather than any dialog, so a progress dialog
                // shown earlier does not end the wait.
                return ShadowDialog.getLatestDialog() instanceof CommonAlertDialog;
            }
        });
    }

    @Test
    public void addingABoxStoresItReadsItsPartsSetsTheTimeZoneAndOpensItsPage() throws Exception {
        NetDevice box = lanBox("BOX100", "pw1");
        CCTVMainActivity main = start();
        // The serial is typed in lower case, yet the assertions find the box and its parts under
        // "BOX100", so the add is expected to match it in upper case.
        DeviceAlarmBoxDetailFragment_pad page = openAdd(main, 0, "box100");
        // Add mode fills the user name with "admin" before anything is typed.
        assertEquals("admin", ((EditText) page.getView().findViewById(R.id.alarmbox_edit_user_name)).getText().toString());
        fill(page, R.id.alarmbox_edit_name, "Shop box");
        fill(page, R.id.alarmbox_edit_password, "pw1");
        // The add logs in, stores the box and then switches the main frame, so the wait covers the
        // work done in the background.
        tap(page, R.id.preview_btn);
        waitForAlarmBoxPage(main);

        Device stored = DeviceManager.getInstance().getDeviceByIp("BOX100");
        assertEquals("Shop box", stored.getDeviceName());
        assertEquals(2, stored.getType());
        assertEquals("door contact", AlarmPartDao.getInstance().getAlarmPartsByIp("BOX100").get(0).getName());
        // Besides the one wireless part, the add is expected to create 20 alarm channels for the
        // stored box.
        assertEquals(20, AlarmChannelManager.getInstance().getChannels(stored.getId()).size());
        CFG_NTP_INFO ntp = (CFG_NTP_INFO) box.configs.get("NTP");
        assertTrue(ntp.bEnable);
        assertEquals(8, ntp.emTimeZoneType);
        // The alarm-box page opened on the left receives the stored device under "alarmBoxInfo",
        // so the ids match.
        assertEquals(stored.getId(), ((Device) left(main).getArguments().getSerializable("alarmBoxInfo")).getId());
        // The popup container must be gone once the box page is showing.
        assertNull(main.getWindow().getDecorView().findViewById(R.id.pop_parent_view));
        assertTrue(((AlarmBoxDevice) stored).isAlarm());
        // The add also subscribes this tablet for pushes: the box's MobilePush map holds the push
        // methods under the tablet's push id, and the stored alarm flag is set.
        assertEquals(AlarmBoxHelper.getPushMethods(), ((Map) box.configs.get("MobilePush")).get(PushTokenManager.getInstance().getPushId(main)));
    }

    @Test
    public void aWrongPasswordRollsTheAddBackAndEmptyOrDuplicateFieldsAreRefused() throws Exception {
        lanBox("BOX200", "right");
        storedBox("Old box", "BOX300", "x");
        CCTVMainActivity main = start();
        DeviceAlarmBoxDetailFragment_pad page = openAdd(main, 0, "BOX200");
        // An empty name is refused before any login is attempted.
        tap(page, R.id.preview_btn);
        assertEquals(main.getString(R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());
        // A name already used by the stored "Old box" is refused.
        fill(page, R.id.alarmbox_edit_name, "Old box");
        tap(page, R.id.preview_btn);
        assertEquals(main.getString(R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());
        fill(page, R.id.alarmbox_edit_name, "New box");
        // "box300" clashes with the stored "BOX300", so the duplicate check is expected to ignore
        // case.
        fill(page, R.id.alarmbox_edit_serial, "box300");
        tap(page, R.id.preview_btn);
        assertEquals(main.getString(R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());
        // Only the row from storedBox exists, so none of the refused attempts stored anything.
        assertEquals(1, DeviceManager.getInstance().getDeviceCount());

        fill(page, R.id.alarmbox_edit_serial, "BOX200");
        fill(page, R.id.alarmbox_edit_password, "wrong");
        tap(page, R.id.preview_btn);
        waitForDialog();
        // A failed login shows the app's alert with the login-error message formatted with 4 and
        // 4.
        assertEquals(main.getString(R.string.device_add_login_error_count, 4, 4),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The failed login leaves no row for BOX200, and the add page stays open in the popup.
        assertNull(DeviceManager.getInstance().getDeviceByIp("BOX200"));
        assertTrue(popup(main) instanceof DeviceAlarmBoxDetailFragment_pad);
    }

    @Test
    public void editingABoxUpdatesItAndItsCloudRecordAndGoesBack() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("gil", "t-gil");
        // With a cloud account logged in, an edit also renames the box's cloud record.
        AccountConfig.getAccountProvider().setLoginInfo("gil", "t-gil");
        lanBox("BOX400", "pw4");
        int id = storedBox("Hall box", "BOX400", "pw4");
        CCTVMainActivity main = start();
        DeviceAlarmBoxDetailFragment_pad page = openEdit(main, id, "Hall box", "BOX400");
        assertEquals("Hall box", ((EditText) page.getView().findViewById(R.id.alarmbox_edit_name)).getText().toString());
        fill(page, R.id.alarmbox_edit_name, "Kiln box");
        // The cloud holds no record yet: it refuses, and the page stays without its progress.
        tap(page, R.id.preview_btn);
        // Without a record under the box's path, the save fails with this toast.
        assertEquals(main.getString(R.string.emap_save_failed), DeviceManagerTest.waitForToast());
        idle();
        // The progress dialog shown for the save must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The record lives under "/backup/" followed by the serial and "_ALARM", here
        // "/backup/BOX400_ALARM".
        LCSDK_RestApi.getInstance().addDeviceRecord("gil", "/backup/BOX400_ALARM");
        fill(page, R.id.alarmbox_edit_name, "Lobby box");
        // Spaced out so the second save is not dropped as a repeat of the first tap.
        tapLater(page, R.id.preview_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record was added without a name, so a name appearing means the cloud rename
                // has run.
                return LCSDK_RestApi.getInstance().getDeviceRecordName("gil", "/backup/BOX400_ALARM") != null;
            }
        });
        // Both the stored row and the cloud record carry the last name, "Lobby box".
        assertEquals("Lobby box", DeviceManager.getInstance().getDeviceById(id).getDeviceName());
        assertEquals("Lobby box", LCSDK_RestApi.getInstance().getDeviceRecordName("gil", "/backup/BOX400_ALARM"));
    }

    @Test
    public void editingABoxFromTheAlarmBoxPageStoresTheNewName() throws Exception {
        lanBox("BOX410", "pw41");
        int id = storedBox("Hall box", "BOX410", "pw41");
        CCTVMainActivity main = start();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 0);
        bundle.putInt("id", id);
        bundle.putInt("type", 0);
        bundle.putString("name", "Hall box");
        bundle.putString("sn", "BOX410");
        // This bundle opens the page the way the alarm-box page does, through ActionSender with
        // its own action and flag key.
        bundle.putBoolean("isBoxFragment", true);
        bundle.putString("alarmbox_3page_flag_key", "alarmbox_detail_flag");
        new ActionSender("alarmbox_3page_action", bundle).post();
        idle();
        DeviceAlarmBoxDetailFragment_pad page = (DeviceAlarmBoxDetailFragment_pad) right(main);
        fill(page, R.id.alarmbox_edit_name, "Attic box");
        tap(page, R.id.preview_btn);
        // After the save the main frame is expected to return to the alarm-box page.
        waitForAlarmBoxPage(main);
        assertEquals("Attic box", DeviceManager.getInstance().getDeviceById(id).getDeviceName());
    }

    @Test
    public void theSerialIsFilledFromAScannedCode() {
        // With the camera permission granted, the scan button is expected to start the capture
        // activity straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CCTVMainActivity main = start();
        DeviceAlarmBoxDetailFragment_pad page = openAdd(main, 0, null);
        tap(page, R.id.pic_scan);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // From "SN:4J0ABC7,NC:box" only the text after "SN:" up to the comma, "4J0ABC7", reaches
        // the serial field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SN:4J0ABC7,NC:box"));
        idle();
        assertEquals("4J0ABC7", ((EditText) page.getView().findViewById(R.id.alarmbox_edit_serial)).getText().toString());
    }

    @Test
    public void thePushSwitchSubscribesAndCancelsOnTheBoxAndKeepsTheFlag() throws Exception {
        final NetDevice box = lanBox("BOX500", "pw5");
        final int id = storedBox("Shed box", "BOX500", "pw5");
        CCTVMainActivity main = start();
        final String key = PushTokenManager.getInstance().getPushId(main);
        final DeviceAlarmBoxDetailFragment_pad page = openEdit(main, id, "Shed box", "BOX500");
        final View check = page.getView().findViewById(R.id.alarmbox_check);
        // The box was stored without a push subscription, so the switch starts off.
        assertFalse(check.isSelected());
        tap(page, R.id.alarmbox_check);
        // The subscription runs in the background, and the switch is selected only once it has
        // succeeded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isSelected();
            }
        });
        assertTrue(check.isSelected());
        // Subscribing writes the push methods under this tablet's push id into the box's
        // MobilePush map and sets the stored alarm flag.
        assertEquals(AlarmBoxHelper.getPushMethods(), ((Map) box.configs.get("MobilePush")).get(key));
        assertTrue(((AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(id)).isAlarm());

        tap(page, R.id.alarmbox_check);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !check.isSelected();
            }
        });
        // Cancelling leaves an empty map under the push id rather than removing the entry, and
        // clears the stored flag.
        assertTrue(((Map) ((Map) box.configs.get("MobilePush")).get(key)).isEmpty());
        assertFalse(((AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(id)).isAlarm());

        // With the box gone from the LAN, the next toggle cannot reach it.
        INetSDK.clearDevices();
        tap(page, R.id.alarmbox_check);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the progress dialog to close, which marks the end of the failed
                // attempt.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(main.getString(R.string.error_device_unreachable), ShadowToast.getTextOfLatestToast());
        // The failure leaves both the switch and the stored flag as they were before the tap.
        assertFalse(check.isSelected());
        assertFalse(((AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(id)).isAlarm());
    }

    @Test
    public void smartConfigAddStoresTheBoxWithItsChannelsAndOpensItsPage() throws Exception {
        lanBox("BOX600", "pw6");
        CCTVMainActivity main = start();
        DeviceAlarmBoxDetailFragment_pad page = openAdd(main, 5, "BOX600");
        // A smart-config add already has the serial, so its serial row is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.alarmbox_serial_row).getVisibility());
        fill(page, R.id.alarmbox_edit_name, "Garage box");
        fill(page, R.id.alarmbox_edit_password, "pw6");
        // With no Wi-Fi connected, next is refused with a toast and nothing is stored.
        AddDeviceTest.onWifi(null);
        tap(page, R.id.next_btn);
        assertEquals(main.getString(R.string.smartconfig_msg_no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(DeviceManager.getInstance().getDeviceByIp("BOX600"));

        AddDeviceTest.onWifi("home");
        tap(page, R.id.next_btn);
        waitForAlarmBoxPage(main);
        Device stored = DeviceManager.getInstance().getDeviceByIp("BOX600");
        assertEquals("Garage box", stored.getDeviceName());
        // A smart-config add stores one video channel in addition to the 20 alarm channels and the
        // box's single part.
        assertEquals(1, ChannelDao2.getInstance().getChannelList(stored.getId()).size());
        assertEquals(20, AlarmChannelManager.getInstance().getChannels(stored.getId()).size());
        assertEquals(1, AlarmPartDao.getInstance().getAlarmPartsByIp("BOX600").size());
        assertTrue(((AlarmBoxDevice) stored).isAlarm());
    }

    /** The tablet joined the box's hotspot: its DHCP gateway is the box. */
    static void onHotspot(int gateway) {
        AddDeviceTest.onWifi("BOX-AP");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        // The soft-AP step reads the box's address from this DHCP gateway.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Test
    public void softApStepsLogInOverTheHotspotAndListTheBoxsWifi() throws Exception {
        NetDevice box = lanBox("BOX700", "pw7");
        // The access-point state lets the box answer with its Wi-Fi list at step 5.
        box.states.put("WlanAccessPoint", new NET_OUT_WLAN_ACCESSPOINT());
        // Gives step 3 a stored serial for its duplicate check.
        storedBox("Other", "BOX800", "x");
        final AddDeviceActivity_pad window = openWindow();
        Bundle args = new Bundle();
        args.putString("module", "alarm");
        // Starts the flow at the guide step, with "module" = "alarm" as the window itself was
        // opened.
        AddDeviceNavigator.showSoftApStep1Guide(AddDeviceTest.step(window), args);
        idle();
        AddDeviceTest.tap(window, R.id.title_right_text);
        assertTrue(AddDeviceTest.step(window) instanceof SoftAPStep2SetWifiFragment_pad);
        AddDeviceTest.onWifi(null);
        AddDeviceTest.tap(window, R.id.title_right_text);
        assertEquals(window.getString(R.string.device_soft_ap_step2_no_wifi), ShadowToast.getTextOfLatestToast());
        onHotspot(0x0100090A);
        AddDeviceTest.tap(window, R.id.title_right_text);
        assertTrue(AddDeviceTest.step(window) instanceof SoftAPStep3EditInfoFragment_pad);
        assertEquals("10.9.0.1", AddDeviceTest.step(window).getArguments().getString("deviceIP"));

        Fragment step3 = AddDeviceTest.step(window);
        // "box800" clashes with the stored "BOX800", so step 3 refuses it with the duplicate
        // toast.
        fill(step3, R.id.deivce_soft_ap_step3_editinfo_edit_sn, "box800");
        fill(step3, R.id.deivce_soft_ap_step3_editinfo_edit_password, "pw7");
        next(window);
        assertEquals(window.getString(R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());
        fill(step3, R.id.deivce_soft_ap_step3_editinfo_edit_sn, "box700");
        fill(step3, R.id.deivce_soft_ap_step3_editinfo_edit_password, "bad");
        // A wrong password still moves on to step 4, which then shows the password error once the
        // login fails.
        next(window);
        final Fragment step4 = AddDeviceTest.step(window);
        assertTrue(step4 instanceof SoftAPStep4WifiConfigFragment_pad);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step4.getView().findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility() == View.VISIBLE;
            }
        });
        // After the failure the connecting indicator is hidden.
        assertEquals(View.GONE, step4.getView().findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting).getVisibility());
        tapLater(step4, R.id.soft_ap_view_help);
        // The help link opens its dialog as the first child fragment of step 4.
        assertTrue(step4.getChildFragmentManager().getFragments().get(0) instanceof SoftApHelpDialogFragment_pad);

        // The change-password link returns to step 3, so the field filled next belongs to that
        // step.
        tapLater(step4, R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        fill(AddDeviceTest.step(window), R.id.deivce_soft_ap_step3_editinfo_edit_password, "pw7");
        next(window);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AddDeviceTest.step(window) instanceof SoftAPStep5ShowWifiListFragment_pad;
            }
        });
        Bundle step5 = AddDeviceTest.step(window).getArguments();
        assertNotNull(step5.getSerializable("ssids"));
        // The serial was typed as "box700" but reaches step 5 in upper case, along with the box's
        // Wi-Fi list and a nonzero login handle from the hotspot login.
        assertEquals("BOX700", step5.getString("deviceSN"));
        assertTrue(step5.getLong("loginHandle") != 0);
    }

    @Test
    public void softApLastStepNamesAndStoresTheBoxAndOpensItsPage() throws Exception {
        NetDevice box = lanBox("BOX900", "pw9");
        // BOX901 is on the LAN and already stored as "Taken", so both a name clash and a serial
        // clash are available.
        lanBox("BOX901", "x");
        storedBox("Taken", "BOX901", "x");
        CCTVMainActivity main = start();
        AddDeviceActivity_pad window = openWindow();
        Fragment step8 = new SoftAPStep8EditDeviceFragment_pad();
        Bundle args = new Bundle();
        args.putString("deviceSN", "BOX900");
        args.putString("userName", "admin");
        args.putString("password", "pw9");
        step8.setArguments(args);
        // Step 8 is placed directly with the arguments it would receive from step 7; the test
        // edits args afterwards and expects each tap to read the changed bundle.
        window.getSupportFragmentManager().beginTransaction().replace(R.id.add_device_framelayout, step8).addToBackStack(null).commit();
        idle();
        tapLater(step8, R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        // An empty name is refused before any login is attempted.
        assertEquals(window.getString(R.string.device_soft_ap_step8_device_name_null), ShadowToast.getTextOfLatestToast());
        fill(step8, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Taken");
        tapLater(step8, R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        assertEquals(window.getString(R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());

        fill(step8, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Porch box");
        // The name is free now, so the next tap attempts a login with the wrong password.
        args.putString("password", "bad");
        tapLater(step8, R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.getString(R.string.error_wrong_password).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failed login nothing is stored and the window stays open for another try.
        assertNull(DeviceManager.getInstance().getDeviceByIp("BOX900"));
        assertFalse(window.isFinishing());

        // Clears the last toast so the wait below sees a toast raised by this attempt rather than
        // the earlier one.
        ShadowToast.reset();
        fill(step8, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Barn box");
        args.putString("deviceSN", "BOX901");
        tapLater(step8, R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        assertEquals(window.getString(R.string.error_wrong_password), DeviceManagerTest.waitForToast());
        // The failed login for BOX901 leaves its existing stored row in place.
        assertNotNull(DeviceManager.getInstance().getDeviceByIp("BOX901"));

        fill(step8, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Porch box");
        args.putString("deviceSN", "BOX900");
        args.putString("password", "pw9");
        tapLater(step8, R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        waitForAlarmBoxPage(main);
        Device stored = DeviceManager.getInstance().getDeviceByIp("BOX900");
        assertEquals("Porch box", stored.getDeviceName());
        // The alarm-box page is opened with 11 as its "source" argument after a soft-AP add.
        assertEquals(11, left(main).getArguments().getInt("source"));
        assertEquals(1, AlarmPartDao.getInstance().getAlarmPartsByIp("BOX900").size());
        assertTrue(((CFG_NTP_INFO) box.configs.get("NTP")).bEnable);
        assertTrue(((AlarmBoxDevice) stored).isAlarm());
        // A successful add also closes the add window.
        assertTrue(window.isFinishing());
    }
}
