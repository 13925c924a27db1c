/*
 * Robolectric tests of the push editor for a cloud device, opened in the right pane by the same
 * MessageNavigation the device push list posts. cloud() makes a fresh account with a two-channel
 * device and stored channel rows; started() launches the frame and waits until the device is
 * synced and the push id is sent. The helpers read rows as description and state, pick channels
 * through the chooser page, save, and check the stored subscription, the toast and the posted
 * event. Each test sets a platform value and checks where the choice ends up: the cloud push map,
 * the stored channel types, or the device's MobilePush config.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetDevice;
import com.mm.android.direct.cctv.push.PushTokenManager;
import com.mm.android.direct.cloud.helper.CloudPushState;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.messagecenter.PushCloudConfigFragment_pad;
import com.mm.android.provider.AccountConfig;
import com.mm.logic.utility.SecKeyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The push editor of a cloud device, opened as the device push list would open it: the rows that
 * the device's platform and abilities give, the stored checks, the channel choice, and saving by
 * platform (the ability service, the cloud push, or the device itself and the alarm server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CloudPushConfigTest extends MainFrameTestBase {
    /**
     * Counts cloud() calls so each one gets a new account name, push1, push2 and so on, and data
     * stored for one account does not reach another.
     */
    private static int accounts;
    private String account;
    private CCTVMainActivity activity;
    /**
     * Every BaseEvent posted while this test is registered, in posting order; saved() reads the
     * last one.
     */
    private final List<BaseEvent> events = new ArrayList<BaseEvent>();

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registering lets onEvent collect events; clear() unregisters so a finished test stops
        // receiving them.
        EventBus.getDefault().register(this);
    }

    @After
    public void clear() {
        EventBus.getDefault().unregister(this);
        // Also drops the NetSDK devices and the login a test made.
        INetSDK.clearDevices();
        com.mm.buss.commonmodule.login.LoginModule.getInstance().logout();
    }

    /** A cloud account with device SN (channels Gate and Yard, the second one with SMD) as the cloud lists it. */
    private void cloud(int platform, String ability, String encryptedPassword) throws Exception {
        account = "push" + (++accounts);
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
        // The platform value decides which rows are shown and where saving goes.
        LCSDK_RestApi.getInstance().addDevice(account, sn(), "Porch", 0, 2, platform, 0);
        // Ability string, and the admin user with its password in the cloud's encrypted form.
        LCSDK_RestApi.getInstance().setDeviceDetails(sn(), ability, "admin", encryptedPassword);
        // Channel 0, Gate, has no ability; channel 1, Yard, has VideoMotionSMD.
        MessageCentreTest.insert("cloud_channels", "username", account, "device_sn", sn(), "num", 0, "name", "Gate", "ability", "");
        MessageCentreTest.insert("cloud_channels", "username", account, "device_sn", sn(), "num", 1, "name", "Yard", "ability", "VideoMotionSMD");
    }

    private String sn() {
        return "SN-" + account;
    }

    private DeviceEntity device() {
        // Null until the frame has read the cloud's device list.
        return DeviceDao.getInstance(null, account).getDeviceBySN(sn());
    }

    /** Starts the frame, which reads the cloud's device list and registers the push id. */
    private void started() throws Exception {
        activity = start();
        // Waits for both the sync and the push id, so tests start from a registered device.
        waitFor(() -> device() != null && CloudPushState.isSent());
    }

    /** Opens the device's editor as the device push list does. */
    private PushCloudConfigFragment_pad open(int alarmInCount) {
        Bundle args = new Bundle();
        args.putString("message_3page_flag_key", "message_cloud_push_config_flag");
        // The editor takes cloud devices as CLOUD_ID_OFFSET plus the database id; saved() expects
        // the same id back in the event.
        args.putInt("deviceId", DeviceEntity.CLOUD_ID_OFFSET + device().getId());
        args.putInt("alarmInCount", alarmInCount);
        new MessageNavigation("message_3page_action", args).post();
        idle();
        return (PushCloudConfigFragment_pad) page();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.right_content);
    }

    private static ListView rows(PushCloudConfigFragment_pad editor) {
        return (ListView) editor.getView().findViewById(R.id.common_list);
    }

    private static List<String> shown(PushCloudConfigFragment_pad editor) {
        List<String> shown = new ArrayList<String>();
        ListView rows = rows(editor);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(MessageCentreTest.text(row, R.id.device_item_desc) + ": " + MessageCentreTest.text(row, R.id.device_state));
        }
        return shown;
    }

    /** Opens the channel choice of a row and checks the given positions. */
    private void choose(PushCloudConfigFragment_pad editor, int row, int... positions) {
        // A row click opens the channel chooser in the right pane; its list is the second child of
        // the root view.
        rows(editor).performItemClick(null, row, row);
        idle();
        Fragment spinner = page();
        ListView choices = (ListView) ((android.view.ViewGroup) spinner.getView()).getChildAt(1);
        for (int position : positions) {
            choices.performItemClick(null, position, position);
            idle();
        }
        // Pops at once, so the editor is back on top when the caller reads its rows.
        spinner.getFragmentManager().popBackStackImmediate();
    }

    private void save(PushCloudConfigFragment_pad editor) throws Exception {
        editor.getView().findViewById(R.id.title_right_image).performClick();
        // Waits for a toast and until no dialog is showing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !MessageCentreTest.dialogShowing());
    }

    private void saved(PushCloudConfigFragment_pad editor, String subscription) throws Exception {
        save(editor);
        // The subscription flag is stored on the device entity; then come a success toast, the
        // editor gone from the right pane, and a last event naming this device.
        waitFor(() -> subscription.equals(device().getAlarmSunscription()));
        assertEquals("Push setting saved", ShadowToast.getTextOfLatestToast());
        assertFalse(page() == editor);
        BaseEvent last = events.get(events.size() - 1);
        assertEquals("modify_cloud_push_config_action", last.getCode());
        assertEquals(DeviceEntity.CLOUD_ID_OFFSET + device().getId(), last.getBundle().getInt("deviceId"));
    }

    private Map<Integer, Set<String>> cloudPush() {
        // Channel number to push types, or null when nothing has been set for the device yet.
        return LCSDK_RestApi.getInstance().getAlarmPush(sn());
    }

    private static Set<String> types(String... types) {
        // A TreeSet makes comparisons ignore order and duplicates.
        return new TreeSet<String>(Arrays.asList(types));
    }

    private String storedTypes(int num) {
        // Types stored for one channel, comma-joined.
        return ChannelDao.getInstance(null, account).getChannelBySNAndNum(sn(), num).getAlarmTypeString();
    }

    @Test
    public void rowsFollowThePlatformAndAbilitiesAndStoredChecksAreRestored() throws Exception {
        cloud(1, "HumanDetect", "");
        // Stored checks for Gate that the editor should restore.
        ChannelDao.getInstance(null, account).updateChannelAlarm(sn(), 0, Arrays.asList("VideoMotion", "humanDetect"));
        started();
        DeviceEntity device = device();
        // Subscription 1 is stored, so the editor opens switched on.
        device.setAlarmSunscription("1");
        DeviceDao.getInstance(null, account).updateDevice(device);
        PushCloudConfigFragment_pad editor = open(2);

        assertTrue(editor.getView().findViewById(R.id.push_config_enable_img).isSelected());
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.switch_open_layout).getVisibility());
        assertEquals("Porch", MessageCentreTest.text(editor.getView(), R.id.push_config_device_name));
        // Platform 1 with HumanDetect gives motion, human and a Local row for two inputs; Gate is
        // shown from the stored checks.
        assertEquals(Arrays.asList("Motion detection: Gate", "Human detection: Gate", "Local: "), shown(editor));

        // Position 1 in the Local chooser gives Local 02; adding position 1 to Motion gives Gate
        // and Yard, joined by two spaces.
        choose(editor, 2, 1);
        assertEquals("Local: Local 02", shown(editor).get(2));
        choose(editor, 0, 1);
        assertEquals("Motion detection: Gate  Yard", shown(editor).get(0));
    }

    @Test
    public void platformTwoSetsEachChannelsAbilitiesWithSmdForItsSmdChannels() throws Exception {
        cloud(2, "VideoMotionSMD", "");
        started();
        PushCloudConfigFragment_pad editor = open(2);
        // Nothing is stored, so the switch starts off, and platform 2 shows only Motion.
        assertFalse(editor.getView().findViewById(R.id.push_config_enable_img).isSelected());
        assertEquals(Arrays.asList("Motion detection: "), shown(editor));

        editor.getView().findViewById(R.id.push_config_enable_img).performClick();
        choose(editor, 0, 0, 1);
        saved(editor, "1");
        // Gate gets motionDetect; Yard, which has VideoMotionSMD, also gets smdHuman and
        // smdVehicle, and the same set is stored for it.
        assertEquals(types("motionDetect"), cloudPush().get(0));
        assertEquals(types("motionDetect", "smdHuman", "smdVehicle"), cloudPush().get(1));
        waitFor(() -> storedTypes(1) != null);
        assertEquals(types("motionDetect", "smdHuman", "smdVehicle"), types(storedTypes(1).split(",")));
    }

    @Test
    public void platformOneSendsThePushIdFirstAndSwitchingOffClearsEveryChannel() throws Exception {
        cloud(1, "", "");
        started();
        PushCloudConfigFragment_pad editor = open(0);
        // Marking the push id as unsent makes the save send it first.
        CloudPushState.setSent(false);
        editor.getView().findViewById(R.id.push_config_enable_img).performClick();
        choose(editor, 0, 1);
        saved(editor, "1");
        assertTrue(CloudPushState.isSent());
        assertEquals(PushTokenManager.getInstance().getPushId(activity), LCSDK_RestApi.getInstance().getRegisteredPushId(account));
        // Only Yard, position 1, is pushed, with VideoMotion.
        assertEquals(Collections.singletonMap(1, types("VideoMotion")), cloudPush());
        waitFor(() -> "VideoMotion".equals(storedTypes(1)));

        // Reopening restores Yard; switching off and saving clears every channel on the cloud and
        // in storage.
        editor = open(0);
        assertEquals("Motion detection: Yard", shown(editor).get(0));
        editor.getView().findViewById(R.id.push_config_enable_img).performClick();
        saved(editor, "0");
        assertTrue(cloudPush().isEmpty());
        waitFor(() -> "".equals(storedTypes(1)));
    }

    @Test
    public void otherPlatformsSubscribeTheSecKeyOnTheDeviceAndTellTheAlarmServer() throws Exception {
        // The device key the cloud password is encrypted with.
        AccountConfig.getCertInfo().setDevAesKey("dev-key");
        cloud(0, "", encrypt("dev-key", "pass1"));
        // Until its password is set to pass1 below, the first save fails, keeps the editor open
        // and sets nothing on the cloud.
        NetDevice net = INetSDK.addDevice(new NetDevice(sn(), "admin", "other", sn(), 0, 2));
        net.config("MobilePush", -1, new HashMap<String, HashMap<String, ArrayList<Integer>>>());
        started();
        PushCloudConfigFragment_pad editor = open(1);
        editor.getView().findViewById(R.id.push_config_enable_img).performClick();
        choose(editor, 1, 0);

        save(editor);
        assertEquals("Push setting failed", ShadowToast.getTextOfLatestToast());
        assertTrue(page() == editor);
        assertNull(cloudPush());

        // With the matching password the save goes through: first the device is subscribed, then
        // the cloud.
        net.password = "pass1";
        saved(editor, "1");
        Map<String, HashMap<String, ArrayList<Integer>>> push = (Map<String, HashMap<String, ArrayList<Integer>>>) net.configs.get("MobilePush");
        // The device keeps a map from the sec key of the upper-cased account to alarm types and
        // their inputs: here alarmLocal with input 0.
        assertEquals(Arrays.asList(0), push.get(SecKeyUtils.makeSecKey(account.toUpperCase())).get("alarmLocal"));
        waitFor(() -> cloudPush() != null);
        assertEquals(Collections.singletonMap(0, types("alarmLocal")), cloudPush());
    }

    /** The device password as the cloud keeps it (see the cloud component stand-in's AesDecrypt256). */
    static String encrypt(String key, String password) throws Exception {
        // The AES key is the SHA-256 digest of the key string, so 256 bits; the ciphertext is
        // returned as Base64 on one line.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
