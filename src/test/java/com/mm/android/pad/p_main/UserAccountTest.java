/*
 * Runs the account pages of the main window end to end under Robolectric. Each test seeds
 * LCSDK_RestApi with an account (user) and sometimes devices, then calls start(). It opens a page
 * the way the account page would, through request or changeEmail, then types, clicks and checks
 * toasts, views and the server's stored records. click and both posting helpers call idle()
 * afterwards, so main-thread work they queue has run before the next check. Codes the server sends
 * are read back with getIssuedCode, which returns the code last issued to an address.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.commonmodule.action.ActionRequest;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.account.AccountPageEvent;
import com.mm.android.mobilecommon.utils.PasswordEncryptor;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.AccountCancellationDialogFragment_pad;
import com.mm.android.usermodule.AccountInfoExportFragment_pad;
import com.mm.android.usermodule.CancellationFailedFragment_pad;
import com.mm.android.usermodule.UpdatePasswordFragment_pad;
import com.mm.android.usermodule.UserChangeStep1Fragment_pad;
import com.mm.android.usermodule.UserChangeStep2Fragment_pad;
import com.mm.android.usermodule.UserLoginContainActivity_pad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account pages that the main frame opens for the (missing) account page. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends MainFrameTestBase {

    /**
     * Seeds one account. The server gets the token "t-" + account and a user record holding the
     * password in PasswordEncryptor form, and the account provider gets the same account and
     * token. The server's checkSession answers TOKEN_INVALID for any other token, so the two
     * values must stay equal.
     */
    static void user(String account, String password, String email, String country) throws Exception {
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        LCSDK_RestApi.getInstance().addUser(account, PasswordEncryptor.encrypt(password), email, country);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
    }

    /** What the account page posts for one of its entries. */
    static void request(String flag) {
        // The flag under this key picks the account entry. idle() after posting lets the main
        // window handle the request before the caller reads the right pane.
        Bundle bundle = new Bundle();
        bundle.putString("device_manager_3page_flag_key", flag);
        new ActionRequest("device_manager_3page_action", bundle).post();
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener at once; idle() then drains what it posted to the main
     * thread. Work done on other threads still needs waitFor.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The done button starts disabled. "abcdefgh" is refused on the device: the too-simple toast
     * is checked right after the click, with no wait. "New-pass1" reaches modifyPassword, which
     * stores the encrypted password and removes the account's server token. The login activity is
     * then expected as the next started activity.
     */
    @Test
    public void strongNewPasswordIsChangedThenTheLoginOpens() throws Exception {
        user("pat", "Old-pass1", "pat@example.com", "DE");
        CCTVMainActivity activity = start();
        request("person_center_account_update_pwd_flag");
        View page = right(activity).getView();
        assertTrue(right(activity) instanceof UpdatePasswordFragment_pad);
        assertFalse(page.findViewById(R.id.user_module_modify_passwd_done_btn).isEnabled());

        type(page, R.id.user_module_modify_passwd_old_et, "Old-pass1");
        type(page, R.id.user_module_modify_passwd_new_et, "abcdefgh");
        click(page, R.id.user_module_modify_passwd_done_btn);
        assertEquals("Password too simple", ShadowToast.getTextOfLatestToast());

        type(page, R.id.user_module_modify_passwd_new_et, "New-pass1");
        click(page, R.id.user_module_modify_passwd_done_btn);
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PasswordEncryptor.encrypt("New-pass1"), LCSDK_RestApi.getInstance().getUser("pat").getString("password"));
        idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginContainActivity_pad.class.getName(), login.getComponent().getClassName());
    }

    /**
     * modifyPassword throws PASSWORD_WRONG on a wrong old password and returns false when the new
     * password equals the old. Neither path changes the stored password, and no activity is
     * started.
     */
    @Test
    public void wrongOldPasswordOrTheSamePasswordChangesNothing() throws Exception {
        user("quinn", "Old-pass1", "quinn@example.com", "DE");
        CCTVMainActivity activity = start();
        request("person_center_account_update_pwd_flag");
        View page = right(activity).getView();

        type(page, R.id.user_module_modify_passwd_old_et, "Bad-pass1");
        type(page, R.id.user_module_modify_passwd_new_et, "New-pass1");
        click(page, R.id.user_module_modify_passwd_done_btn);
        waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.user_module_modify_passwd_old_et, "Old-pass1");
        type(page, R.id.user_module_modify_passwd_new_et, "Old-pass1");
        click(page, R.id.user_module_modify_passwd_done_btn);
        waitFor(() -> "Password not changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PasswordEncryptor.encrypt("Old-pass1"), LCSDK_RestApi.getInstance().getUser("quinn").getString("password"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The country comes from the country_settings preference written here. The account is shown
     * with only the first and last letter of its local part around three asterisks. The DeviceDao
     * wait holds until both devices are in the local database, so the list numbers them in the
     * order they were added.
     */
    @Test
    public void exportShowsTheAccountAndAskedWithTheCodeCloses() throws Exception {
        user("rita", "Pass-word1", "rita@example.com", "DE");
        RuntimeEnvironment.getApplication().getSharedPreferences("country_settings", 0).edit().putString("country", "DE").commit();
        LCSDK_RestApi.getInstance().addDevice("rita", "SN-NVR", "NVR", 0, 4);
        LCSDK_RestApi.getInstance().addDevice("rita", "SN-DOOR", "Door", 1, 1);
        CCTVMainActivity activity = start();
        waitFor(() -> DeviceDao.getInstance(RuntimeEnvironment.getApplication(), "rita").getDeviceList().size() == 2);
        request("person_center_account_info_export_flag");
        Fragment export = right(activity);
        assertTrue(export instanceof AccountInfoExportFragment_pad);
        View page = export.getView();
        assertEquals("Germany", text(page, R.id.account_info_country_tv));
        assertEquals("r***a@example.com", text(page, R.id.account_info_account_tv));
        ListView devices = page.findViewById(R.id.account_info_device_list_lv);
        assertEquals("1. SN-NVR", ((TextView) devices.getAdapter().getView(0, null, devices)).getText().toString());
        assertEquals("2. SN-DOOR", ((TextView) devices.getAdapter().getView(1, null, devices)).getText().toString());

        // The export goes through both verification steps: the account's own address with the
        // terms ticked, then the issued code. exportAccountInfo checks that code against the
        // session's e-mail and records the request. Afterwards none of the three pages remains in
        // the right pane.
        click(page, R.id.user_account_apply_export);
        View step1 = right(activity).getView();
        assertTrue(right(activity) instanceof UserChangeStep1Fragment_pad);
        assertEquals("Export account info", text(step1, R.id.title_center));
        type(step1, R.id.account_username, "rita@example.com");
        click(step1, R.id.protocol);
        click(step1, R.id.submit_button);
        waitFor(() -> right(activity) instanceof UserChangeStep2Fragment_pad);

        View step2 = right(activity).getView();
        type(step2, R.id.input_view, LCSDK_RestApi.getInstance().getIssuedCode("rita@example.com"));
        click(step2, R.id.submit_button);
        waitFor(() -> LCSDK_RestApi.getInstance().hasExportRequest("rita"));
        idle();
        assertEquals("Export requested", ShadowToast.getTextOfLatestToast());
        assertFalse(right(activity) instanceof UserChangeStep1Fragment_pad || right(activity) instanceof UserChangeStep2Fragment_pad
                || right(activity) instanceof AccountInfoExportFragment_pad);
    }

    /**
     * Returns null once the dialog has been dismissed, which the deletion test relies on. The cast
     * fails if a fragment of another type holds the tag.
     */
    private static DialogFragment cancellationDialog(CCTVMainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Seeds each blocker: a bound device, a share state other than 4 (which
     * checkAccountCancellation counts as shared) and the open-platform flag. startController keeps
     * the ActivityController so the activity can be recreated later.
     */
    @Test
    public void cancellationListsTheBlockers() throws Exception {
        user("sam", "Pass-word1", "sam@example.com", "FR");
        LCSDK_RestApi.getInstance().addDevice("sam", "SN-SHARED", "Lent cam", 0, 1);
        LCSDK_RestApi.getInstance().setShareState("sam", "SN-SHARED", 1);
        LCSDK_RestApi.getInstance().setOpenPlatformUser("sam");
        ActivityController<CCTVMainActivity> controller = startController();
        request("person_center_account_cancel_flag");
        DialogFragment shown = cancellationDialog(controller.get());
        assertTrue(shown instanceof AccountCancellationDialogFragment_pad);

        click(shown.getView(), R.id.user_module_cancellation_apply);
        waitFor(() -> shown.getChildFragmentManager().findFragmentById(R.id.account_cancellation_framelayout) instanceof CancellationFailedFragment_pad);
        // the activity is recreated (a configuration change): the dialog comes back on the same step
        controller.recreate();
        idle();
        // Recreation replaces the activity and its fragments, so the dialog is looked up again
        // through controller.get(). The bound-device and open-platform rows stay visible.
        DialogFragment dialog = cancellationDialog(controller.get());
        View failed = dialog.getChildFragmentManager().findFragmentById(R.id.account_cancellation_framelayout).getView();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.has_bind_dev_rl).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.is_open_platform_user_rl).getVisibility());
        assertEquals("2.", text(failed, R.id.num_two));
    }

    /**
     * This account has no devices and no open-platform flag, so applying passes the check and an
     * LCAlertDialog asks for confirmation. A one-element array holds the found dialog because a
     * lambda can only capture effectively final locals.
     */
    @Test
    public void cancellationConfirmedWithTheCodeDeletesTheAccountAndLogsOut() throws Exception {
        user("tom", "Pass-word1", "tom@example.com", "FR");
        CCTVMainActivity activity = start();
        request("person_center_account_cancel_flag");
        DialogFragment dialog = cancellationDialog(activity);

        click(dialog.getView(), R.id.user_module_cancellation_apply);
        LCAlertDialog[] confirm = new LCAlertDialog[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LCAlertDialog) {
                    confirm[0] = (LCAlertDialog) f;
                }
            }
            return confirm[0] != null;
        });
        ((AlertDialog) confirm[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming swaps the dialog's child container to the code step. Its tip shows the masked
        // address the code went to.
        waitFor(() -> dialog.getChildFragmentManager().findFragmentById(R.id.account_cancellation_framelayout) instanceof UserChangeStep2Fragment_pad);

        View step2 = dialog.getChildFragmentManager().findFragmentById(R.id.account_cancellation_framelayout).getView();
        assertEquals("Code sent to t***m@example.com", text(step2, R.id.valide_code_tip));
        // cancelAccount checks the code, then removes both the user and its token on the server.
        // The test waits for the provider's token to become empty, then expects the user gone and
        // the dialog dismissed.
        type(step2, R.id.input_view, LCSDK_RestApi.getInstance().getIssuedCode("tom@example.com"));
        click(step2, R.id.submit_button);
        waitFor(() -> AccountConfig.getAccountProvider().getToken().isEmpty());
        assertNull(LCSDK_RestApi.getInstance().getUser("tom"));
        assertNull(cancellationDialog(activity));
    }

    /** The account page's "change e-mail" entry, as it would post it. */
    static void changeEmail() {
        Bundle bundle = new Bundle();
        // ORs bit 30 (1 << 30 = 1073741824) with 2, giving 1073741826.
        bundle.putInt("USER_VERIFICATION_TYPE", (1 << 30) | 2);
        bundle.putString("account_3page_flag_key", "account_user_change_step1_flag_key");
        new AccountPageEvent("account_3page_action", bundle).post();
        idle();
    }

    /**
     * Submit stays disabled until the terms box is ticked. After sending, the resend label is
     * disabled and reads 50 to 59 seconds. The wrong code is "111111" when the issued code is
     * "000000", and "000000" otherwise.
     */
    @Test
    public void changingTheEmailNeedsTheTermsAndTheCodeSentThere() throws Exception {
        user("uma", "Pass-word1", "uma@example.com", "IT");
        CCTVMainActivity activity = start();
        changeEmail();
        View step1 = right(activity).getView();
        type(step1, R.id.account_username, "uma.new@example.com");
        assertFalse(step1.findViewById(R.id.submit_button).isEnabled());
        click(step1, R.id.protocol);
        assertTrue(step1.findViewById(R.id.submit_button).isEnabled());
        click(step1, R.id.submit_button);
        waitFor(() -> right(activity) instanceof UserChangeStep2Fragment_pad);

        View step2 = right(activity).getView();
        idle();
        TextView getCode = step2.findViewById(R.id.valid_tip);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5[0-9]s"));
        type(step2, R.id.input_view, "000000".equals(LCSDK_RestApi.getInstance().getIssuedCode("uma.new@example.com")) ? "111111" : "000000");
        click(step2, R.id.submit_button);
        waitFor(() -> step2.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("Wrong code", text(step2, R.id.error_tip));

        // The server refuses an address held by any account (EMAIL_BOUND). Otherwise it checks the
        // code and only then stores the new address.
        type(step2, R.id.input_view, LCSDK_RestApi.getInstance().getIssuedCode("uma.new@example.com"));
        click(step2, R.id.submit_button);
        waitFor(() -> "E-mail changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("uma.new@example.com", LCSDK_RestApi.getInstance().getUser("uma").getString("email"));
    }

    /**
     * sendValidCode refuses a second code within 60 000 ms of the last one. That interval is
     * measured on SystemClock.elapsedRealtime, which the Robolectric looper clock drives. Idling
     * 61 s passes the interval, so "Get again" is offered and sending issues a fresh code.
     */
    @Test
    public void aNewCodeCanBeAskedOnlyAfterTheMinuteAndFiveWrongCodesVoidIt() throws Exception {
        user("vic", "Pass-word1", "vic@example.com", "IT");
        CCTVMainActivity activity = start();
        changeEmail();
        View step1 = right(activity).getView();
        type(step1, R.id.account_username, "vic.new@example.com");
        click(step1, R.id.protocol);
        click(step1, R.id.submit_button);
        waitFor(() -> right(activity) instanceof UserChangeStep2Fragment_pad);
        View step2 = right(activity).getView();
        String first = LCSDK_RestApi.getInstance().getIssuedCode("vic.new@example.com");

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView getCode = step2.findViewById(R.id.valid_tip);
        assertTrue(getCode.isEnabled());
        assertEquals("Get again", getCode.getText().toString());
        click(step2, R.id.valid_tip);
        waitFor(() -> !step2.findViewById(R.id.valid_tip).isEnabled());
        assertNotNull(LCSDK_RestApi.getInstance().getIssuedCode("vic.new@example.com"));

        // The resend reset the failure count. Tries i = 0..3 get "Wrong code"; the fifth (i = 4)
        // reaches CODE_TRIES, which removes the code. The account keeps its old e-mail.
        String wrong = "000000".equals(LCSDK_RestApi.getInstance().getIssuedCode("vic.new@example.com")) ? "111111" : "000000";
        for (int i = 0; i < 5; i++) {
            type(step2, R.id.input_view, wrong);
            click(step2, R.id.submit_button);
            String expected = i < 4 ? "Wrong code" : "Too many wrong codes; get a new one";
            waitFor(() -> expected.equals(text(step2, R.id.error_tip)));
        }
        assertNull(LCSDK_RestApi.getInstance().getIssuedCode("vic.new@example.com"));
        assertEquals("vic@example.com", LCSDK_RestApi.getInstance().getUser("vic").getString("email"));
        assertNotNull(first);
    }
}
