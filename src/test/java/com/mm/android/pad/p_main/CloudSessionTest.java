/*
 * Drives the tablet main frame's cloud-session behaviour under Robolectric. Each test seeds server
 * accounts and devices through LCSDK_RestApi and a local login through the account provider, then
 * calls start() from MainFrameTestBase. Because the resulting work finishes after start returns,
 * the tests wait with waitFor or idle before checking the device table, the push registration, the
 * stored token, toasts, dialogs and started activities. The scenarios cover a normal start, a
 * refused token, an OEM setting without a cloud account, a login made elsewhere, the token-invalid
 * event and deleting a device record through the cloud API.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.cctv.push.PushTokenManager;
import com.mm.android.direct.cloud.helper.CloudPushState;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.account.AccountUpdateEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.UserLoginContainActivity_pad;
import com.mm.db.DBHelper;
import com.mm.db.GroupDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest extends MainFrameTestBase {

    /**
     * The DAOs, preference files and push-id lookup below all take this Robolectric application
     * context, so the test reads the same stores the code under test writes.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The server holds the account; the tablet keeps the session that a login left. */
    private static void loggedIn(String account, String token) {
        // Both halves are needed: a server account alone leaves the tablet logged out, and a local
        // token the server does not hold is refused, as refusedLoginLogsOut shows.
        LCSDK_RestApi.getInstance().addAccount(account, token);
        AccountConfig.getAccountProvider().setLoginInfo(account, token);
    }

    @Test
    public void startLogsInStoresTheCloudDevicesAndSendsThePushIdOnce() throws Exception {
        loggedIn("alice", "t-alice");
        LCSDK_RestApi.getInstance().addDevice("alice", "SN-DOOR", "Front door", 1, 1);
        // The push id is read before start so the first registration can later be compared against
        // it.
        final String pushId = PushTokenManager.getInstance().getPushId(app());

        start();
        // Waits for both background results together, the sent-push flag and a non-empty device
        // list, because start returns before either lands.
        waitFor(() -> CloudPushState.isSent() && !DeviceDao.getInstance(app(), "alice").getDeviceList().isEmpty());

        List<DeviceEntity> devices = DeviceDao.getInstance(app(), "alice").getDeviceList();
        assertEquals("Front door", devices.get(0).getDeviceName());
        // The entity converted to a device carries the serial number in its ip field, and this
        // assertion pins that mapping.
        assertEquals("SN-DOOR", devices.get(0).toDevice().getIp());
        assertEquals(pushId, LCSDK_RestApi.getInstance().getRegisteredPushId("alice"));

        // Storing a different push id and starting again checks that the server still holds the
        // first id afterwards.
        app().getSharedPreferences("demoDevice", 0).edit().putString("pushId", "another-id").commit();
        start();
        // Nothing is expected to change, so there is no condition to wait on; a short sleep plus
        // idle gives any late work time to show itself.
        Thread.sleep(200);
        idle();
        assertEquals(pushId, LCSDK_RestApi.getInstance().getRegisteredPushId("alice"));
        assertEquals("t-alice", AccountConfig.getAccountProvider().getToken());
    }

    @Test
    public void refusedLoginLogsOut() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("carol", "t-carol");
        // The server knows this account under a different token, so the login made at start is
        // refused.
        AccountConfig.getAccountProvider().setLoginInfo("carol", "expired");

        start();
        // An empty token marks the logout; the wait ends once the app has cleared it.
        waitFor(() -> AccountConfig.getAccountProvider().getToken().isEmpty());

        // After the refusal the stored username also reads as empty, and no push id was registered
        // for the account.
        assertEquals("", AccountConfig.getAccountProvider().getUsername(3));
        assertNull(LCSDK_RestApi.getInstance().getRegisteredPushId("carol"));
    }

    @Test
    public void withoutCloudAccountTheStartWipesCloudLinkedDataAndLogsOut() throws Exception {
        // Only local login info exists here; no server account is created.
        AccountConfig.getAccountProvider().setLoginInfo("bob", "t-bob");
        DeviceEntity cloudDevice = new DeviceEntity();
        cloudDevice.setSN("SN-NVR");
        cloudDevice.setDeviceName("NVR");
        DeviceDao.getInstance(app(), "bob").replaceDeviceList(Collections.singletonList(cloudDevice));
        // This local id of the cloud device is what the push record and the first stored message
        // refer to.
        int cloudId = DeviceDao.getInstance(app(), "bob").getDeviceList().get(0).toDevice().getId();
        ContentValues group = new ContentValues();
        group.put("name", "Home");
        group.put("username", "bob");
        // The assertion below expects the entry keyed 1000009 to be dropped from this channel map
        // while 5 and 1000000 stay.
        group.put("channels", "{\"5\":\"Gate\",\"1000000\":\"Edge\",\"1000009\":\"Yard\"}");
        DBHelper.getInstance().getWritableDatabase().insert("groups", null, group);
        ContentValues record = new ContentValues();
        record.put("device_id", cloudId);
        DBHelper.getInstance().getWritableDatabase().insert("push_records", null, record);
        // Each value holds fields split by "::" whose second field is a device id; k1 names the
        // cloud device and must go, k2 names id 3 and must survive.
        app().getSharedPreferences("pushMessage", 0).edit()
                .putString("k1", "NVR::" + cloudId + "::0::VideoMotion::2026-12-01 10:00:00::1")
                .putString("k2", "Cam::3::0::VideoMotion::2026-12-01 10:00:00::2").commit();
        // With this setting off, start is expected to wipe data linked to the cloud device and
        // then log out.
        OEMMoudle.instance().setNeedCloudAccount(false);

        start();
        waitFor(() -> AccountConfig.getAccountProvider().getToken().isEmpty());

        assertEquals("[5, 1000000]", GroupDbHelper.getInstance().getGroupList(app(), "bob").get(0).getChannelMap().keySet().toString());
        assertEquals("[k2]", app().getSharedPreferences("pushMessage", 0).getAll().keySet().toString());
        // Every push record tied to the cloud device is removed, leaving the table empty.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "push_records"));
    }

    @Test
    public void loginElsewhereWarnsAndLogInNowOpensTheLogin() throws Exception {
        loggedIn("dave", "t-dave");
        CCTVMainActivity activity = start();
        // the host's part: Robolectric binds no service, so the bound service is created here
        Robolectric.buildService(MultiLoginListenerService.class).create();

        LCSDK_RestApi.getInstance().loginElsewhere("dave");
        // Draining the looper lets the service's reaction to the other login run before the toast
        // and dialog are checked.
        idle();

        assertEquals(activity.getString(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonAlertDialog);
        assertEquals(activity.getString(R.string.login_by_other), shadowOf(dialog).getTitle().toString());
        // The positive button must both start the login activity and dismiss the dialog, checked
        // in that order.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginContainActivity_pad.class.getName(), login.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invalidTokenEventOpensTheLoginForm() {
        CCTVMainActivity activity = start();

        // An event carrying "1" starts nothing; only "0" leads to the toast and to the login form
        // opened with directGoLogin set.
        new AccountUpdateEvent("1").post();
        assertNull(shadowOf(activity).getNextStartedActivity());

        new AccountUpdateEvent("0").post();
        idle();
        assertEquals(activity.getString(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginContainActivity_pad.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("directGoLogin", false));
    }

    @Test
    public void cloudApiDeletesTheDevicesRecordOfTheSession() throws Exception {
        loggedIn("erin", "t-erin");
        LCSDK_RestApi.getInstance().addDeviceRecord("erin", "/backup/SN1_CCTV");
        start();

        // The first delete returns true because the session's account holds the record; the second
        // returns false since the record is gone.
        assertTrue(AccountConfig.getCloudApi().deleteDevice("/backup/SN1_CCTV", 15000));
        assertFalse(LCSDK_RestApi.getInstance().hasDeviceRecord("erin", "/backup/SN1_CCTV"));
        assertFalse(AccountConfig.getCloudApi().deleteDevice("/backup/SN1_CCTV", 15000));

        // Re-initialising the SDK with a token the server does not know makes the next delete
        // throw a BusinessException with TOKEN_INVALID rather than return false.
        LCSDK_RestApi.getInstance().init("localhost", 1, "uuid\\erin", "stale");
        try {
            AccountConfig.getCloudApi().deleteDevice("/backup/SN2_CCTV", 15000);
            fail();
        } catch (BusinessException e) {
            assertEquals(LCSDK_RestApi.TOKEN_INVALID, e.errorCode);
        }
    }
}
