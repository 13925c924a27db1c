/*
 * Exercises the tablet cloud-storage screens under Robolectric: routing pages into the main
 * frame's left pane, the forgot-password flow that mails a verification code, the page that sets a
 * device's encryption password, and the recording calendar dialog. Most tests seed an account, its
 * user record and a device in LCSDK_RestApi, start the main frame and wait until the device
 * reaches the local DeviceDao. Since Robolectric records started activities instead of launching
 * them, each next screen is built by hand from the intent the previous one recorded. The private
 * helpers wrap the looper waits, intent reading, toast checks and calendar-cell inspection the
 * tests repeat.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.haibin.calendarview.CalendarView;
import com.mm.android.direct.commonmodule.action.CloudStorageAction;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.cloudstorage.CloudRecordQueryFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageLoginFragment_pad;
import com.mm.android.pad.cloudstorage.EncryptionConfirmPwdActivity_pad;
import com.mm.android.pad.cloudstorage.EncryptionForgetPwdActivity_pad;
import com.mm.android.pad.cloudstorage.RecordCalendarDialogFragment;
import com.mm.android.provider.AccountConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CloudStorageTest extends MainFrameTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The account is logged in, its e-mail known, the device in its cloud list; the main frame starts. */
    private CCTVMainActivity startWithDevice(final String account, final String sn) throws Exception {
        // The server token is "t-" plus the account name, the same as the local login info set
        // below, so the login made at start is accepted.
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        LCSDK_RestApi.getInstance().addDevice(account, sn, "Cam", 0, 4);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
        // The user record supplies the mailbox that the forgot-password page masks and sends codes
        // to.
        LCSDK_RestApi.getInstance().addUser(account, "pw-" + account, account + "@example.com", "DE");
        CCTVMainActivity main = start();
        // Waiting for the device row matters because the encryption pages look the serial up in
        // this account's list.
        until(() -> DeviceDao.getInstance(app(), account).getDeviceBySN(sn) != null);
        return main;
    }

    /** The next activity started (Robolectric lists it twice: with and without its request code). */
    private static ShadowActivity.IntentForResult next(Activity from) {
        // The first call consumes the plain entry so the second returns the same start with its
        // request code; skipping it would leave a stale entry for later getNextStartedActivity
        // checks.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The cloud-storage page's "forgot password" for a device. */
    private static EncryptionForgetPwdActivity_pad openForget(Activity from, String sn) {
        from.startActivity(new Intent(from, EncryptionForgetPwdActivity_pad.class).putExtra("devSN", sn));
        // Building from the recorded intent hands the new activity the same devSN extra the
        // calling screen sent.
        return Robolectric.buildActivity(EncryptionForgetPwdActivity_pad.class, next(from).intent).setup().get();
    }

    private static EncryptionConfirmPwdActivity_pad openConfirm(Intent intent) {
        return Robolectric.buildActivity(EncryptionConfirmPwdActivity_pad.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, and fails when it never does. */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitFor(condition);
        // The check after waitFor makes a condition that never came true fail the test instead of
        // passing silently.
        assertTrue(condition.call());
    }

    private static boolean toasted(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one; callers poll
        // until the expected text is the latest.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCloudStoragePageRequestShowsItsPageInTheLeftPane() {
        CCTVMainActivity activity = start();
        // Flags and page classes are paired by index: each flag, sent in a
        // cloud_storage_2page_action, must put its page in the left pane and leave the right child
        // pane gone.
        String[] flags = {"cloud_storage_login_fragment_flag", "cloud_storage_storage_list_fragment_flag", "cloud_storage_record_list_fragment_flag"};
        Class<?>[] pages = {CloudStorageLoginFragment_pad.class, CloudStorageFragment_pad.class, CloudRecordQueryFragment_pad.class};

        for (int i = 0; i < flags.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("cloud_storage_2page_flag_key", flags[i]);
            new CloudStorageAction("cloud_storage_2page_action", bundle).post();
            idle();
            assertEquals(pages[i], left(activity).getClass());
            assertEquals(View.GONE, activity.findViewById(R.id.right_child_content).getVisibility());
        }
    }

    @Test
    public void forgotPasswordMailsACodeRefusesAWrongOneAndTheRightOneOpensTheSetPasswordPage() throws Exception {
        CCTVMainActivity main = startWithDevice("fay", "SN-F1");
        final EncryptionForgetPwdActivity_pad forget = openForget(main, "SN-F1");
        // The account line shows the mailbox with all but the first and last characters of its
        // local part replaced by asterisks.
        assertEquals("f***y@example.com", ((TextView) forget.findViewById(R.id.account_username)).getText().toString());

        TextView link = forget.findViewById(R.id.register_code_count_down);
        // A successful request toasts that the code was sent, disables the link and starts a
        // countdown shown as "60 s".
        link.performClick();
        until(() -> toasted(forget.getString(R.string.user_verify_valid_code_valid_code_sent)));
        assertFalse(link.isEnabled());
        assertEquals("60 s", link.getText().toString());
        String code = LCSDK_RestApi.getInstance().getIssuedCode("fay@example.com");

        // Picks a six-digit code that is sure to differ from the issued one: if the issued code is
        // 123456 the wrong one is 654321, otherwise 123456.
        type(forget, R.id.register_code, code.equals("123456") ? "654321" : "123456");
        forget.findViewById(R.id.register_code_next).performClick();
        until(() -> toasted(forget.getString(R.string.error_valid_code_wrong)));
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.register_code, code);
        forget.findViewById(R.id.register_code_next).performClick();
        // peek is used so the entry stays in place for next() to read.
        until(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = next(forget);
        assertEquals(99, started.requestCode);
        assertEquals(EncryptionConfirmPwdActivity_pad.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("SN-F1", started.intent.getStringExtra("devSN"));

        // Advancing the main looper 61 seconds, past the 60-second countdown, re-enables the link
        // and restores its default text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(link.isEnabled());
        assertEquals("Get code", link.getText().toString());
    }

    @Test
    public void codeRequestsTheCloudRefusesShowWhy() throws Exception {
        final EncryptionForgetPwdActivity_pad forget = openForget(startWithDevice("gil", "SN-G1"), "SN-G1");
        // No code has been requested for this mailbox yet, so any entered code is reported as
        // expired.
        type(forget, R.id.register_code, "123456");
        forget.findViewById(R.id.register_code_next).performClick();
        until(() -> toasted(forget.getString(R.string.error_valid_code_expired)));
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Sending a code straight to the mailbox first makes the link's own request hit the
        // server's limit, after which the link stays enabled.
        LCSDK_RestApi.getInstance().sendValidCode("gil@example.com", "CloudStorage");
        TextView link = forget.findViewById(R.id.register_code_count_down);
        link.performClick();
        until(() -> toasted(forget.getString(R.string.mobile_common_bec_user_valid_is_limit)));
        assertTrue(link.isEnabled());
    }

    @Test
    public void aNewEncryptionPasswordGoesToTheCloudAndTheDeviceAndAnswers163() throws Exception {
        CCTVMainActivity main = startWithDevice("hal", "SN-H1");
        EncryptionForgetPwdActivity_pad forget = openForget(main, "SN-H1");
        // Calling toSetPassword directly skips the code step and starts the confirm page.
        forget.toSetPassword();
        Intent toConfirm = next(forget).intent;
        final EncryptionConfirmPwdActivity_pad confirm = openConfirm(toConfirm);
        View ok = confirm.findViewById(R.id.encryption_confirm);
        // The confirm button starts disabled and is enabled once both fields hold text.
        assertFalse(ok.isEnabled());

        type(confirm, R.id.et_input_psw, "Secret#2026");
        type(confirm, R.id.et_input_psw_again, "Secret#2026");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The page finishes only after the cloud key and the local device record have both taken
        // the new password, so the checks below can run at once.
        until(confirm::isFinishing);

        assertTrue(toasted(confirm.getString(R.string.common_msg_pwd_modify_success)));
        assertEquals("Secret#2026", LCSDK_RestApi.getInstance().getRecordCryptKey("SN-H1"));
        assertEquals("Secret#2026", DeviceDao.getInstance(app(), "hal").getDeviceBySN("SN-H1").getCloudFreePwd());
        assertEquals(163, shadowOf(confirm).getResultCode());
        // Handing result code 163 back to the forget page makes it finish with a "success" extra
        // in its own result.
        shadowOf(forget).receiveResult(toConfirm, 163, shadowOf(confirm).getResultIntent());
        assertTrue(forget.isFinishing());
        assertEquals("success", shadowOf(forget).getResultIntent().getStringExtra("success"));
    }

    @Test
    public void aMismatchedWeakOrSerialPasswordIsRefusedAndAnotherAccountsDeviceIsNotSet() throws Exception {
        startWithDevice("ida", "SN8I1234");
        EncryptionConfirmPwdActivity_pad confirm = openConfirm(new Intent().putExtra("devSN", "SN8I1234"));
        // Each row holds the entry, its repeat and the toast expected; the last row reuses the
        // device serial as the password.
        Object[][] cases = {{"Secret#2026", "Secret#2027", R.string.common_msg_pwd_modify_dif_pwd},
                {"Ab#1", "Ab#1", R.string.device_password_rule_length},
                {"abcdefgh", "abcdefgh", R.string.device_password_rule_length},
                {"SN8I1234", "SN8I1234", R.string.device_modify_password_rule_no_sn}};
        for (Object[] c : cases) {
            type(confirm, R.id.et_input_psw, (String) c[0]);
            type(confirm, R.id.et_input_psw_again, (String) c[1]);
            confirm.findViewById(R.id.encryption_confirm).performClick();
            idle();
            assertTrue((String) c[0], toasted(confirm.getString((Integer) c[2])));
            // After each refused row the page must stay open so the user can retry.
            assertFalse(confirm.isFinishing());
        }
        assertNull(LCSDK_RestApi.getInstance().getRecordCryptKey("SN8I1234"));

        // A serial missing from this account's device list makes saving fail with the
        // modify-failed toast, keeps the page open and sets no cloud key.
        final EncryptionConfirmPwdActivity_pad other = openConfirm(new Intent().putExtra("devSN", "SN-NOT-IDAS"));
        type(other, R.id.et_input_psw, "Secret#2026");
        type(other, R.id.et_input_psw_again, "Secret#2026");
        other.findViewById(R.id.encryption_confirm).performClick();
        until(() -> toasted(other.getString(R.string.common_msg_pwd_modify_faild)));
        assertFalse(other.isFinishing());
        assertNull(LCSDK_RestApi.getInstance().getRecordCryptKey("SN-NOT-IDAS"));
    }

    /** The day cells of the month the calendar shows. */
    private static List<TextView> dayCells(CalendarView calendar) {
        List<TextView> cells = new ArrayList<TextView>();
        // The calendar's second child holds the week rows; its first child is the header whose
        // third child is the next-month arrow used below.
        ViewGroup weeks = (ViewGroup) calendar.getChildAt(1);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                // Cells with no text pad the weeks outside the month, so after skipping them index
                // i is day i + 1: index 19 is day 20.
                if (cell.getText().length() > 0) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    /** The days the calendar marks as holding recordings (coloured, not selected). */
    private static List<Integer> markedDays(CalendarView calendar) {
        List<Integer> days = new ArrayList<Integer>();
        for (TextView cell : dayCells(calendar)) {
            // A selected cell is skipped even when its day has recordings, which is why the
            // current-month recording is never placed on today, the day selected after the title
            // click.
            if (!cell.isSelected() && ((ColorDrawable) cell.getBackground()).getColor() != Color.TRANSPARENT) {
                days.add(Integer.valueOf(cell.getText().toString()));
            }
        }
        return days;
    }

    @Test
    public void calendarMarksTheRecordedDaysOfTheShownMonthAndReturnsThePickedDay() throws Exception {
        CCTVMainActivity main = startWithDevice("jon", "SN-J1");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // Today being the 1st gives recorded = 2, any other day gives 1, so the recorded day never
        // coincides with the selected day.
        int recorded = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        LCSDK_RestApi.getInstance().addRecord("SN-J1", 2, year, month, recorded);
        // This recording is on channel 3 and must stay unmarked, because the dialog is opened for
        // channel 2.
        LCSDK_RestApi.getInstance().addRecord("SN-J1", 3, year, month, 3);
        LCSDK_RestApi.getInstance().addRecord("SN-J1", 2, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 15);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        // The dialog opens on day 6 of the previous month while its recording is on day 9, so the
        // selected day and the marked day differ.
        past.set(Calendar.DAY_OF_MONTH, 6);
        LCSDK_RestApi.getInstance().addRecord("SN-J1", 2, past.get(Calendar.YEAR), past.get(Calendar.MONTH) + 1, 9);

        Bundle args = new Bundle();
        args.putString("deviceSN", "SN-J1");
        args.putInt("ChannelID", 2);
        args.putLong("time", past.getTimeInMillis());
        RecordCalendarDialogFragment dialog = RecordCalendarDialogFragment.newInstance(args);
        final Calendar[] saved = new Calendar[1];
        // The listener keeps the calendar that the save button delivers, for the checks at the
        // end.
        dialog.setDateListener(targetTime -> saved[0] = targetTime);
        dialog.show(main.getSupportFragmentManager(), "record_calendar");
        idle();
        final CalendarView calendar = dialog.getView().findViewById(R.id.calendarView);
        until(() -> !markedDays(calendar).isEmpty());
        // Only the channel-2 recording on day 9 of the shown month is marked.
        assertEquals(Collections.singletonList(9), markedDays(calendar));
        TextView date = dialog.getView().findViewById(R.id.dialog_playback_cur_date);
        assertEquals(String.format("%04d-%02d-06", past.get(Calendar.YEAR), past.get(Calendar.MONTH) + 1), date.getText().toString());

        // The next-month arrow is taken from the header, the calendar's first child.
        View nextMonth = ((ViewGroup) calendar.getChildAt(0)).getChildAt(2);
        // Clicking the title returns the calendar to the current month and today, where only the
        // recorded day is marked and the date label shows today.
        dialog.getView().findViewById(R.id.dialog_playback_title_default).performClick();
        until(() -> markedDays(calendar).equals(Collections.singletonList(recorded)));
        assertEquals(String.format("%04d-%02d-%02d", year, month, now.get(Calendar.DAY_OF_MONTH)), date.getText().toString());
        nextMonth.performClick();
        until(() -> markedDays(calendar).equals(Collections.singletonList(15)));
        // Index 19 is day 20 of the next month, whose only recording, on day 15, is marked.
        dayCells(calendar).get(19).performClick();
        assertEquals(String.format("%04d-%02d-20", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), date.getText().toString());

        dialog.getView().findViewById(R.id.dialog_playback_date_save).performClick();
        idle();
        // Saving delivers day 20 of the next month and dismisses the dialog.
        assertEquals(20, saved[0].get(Calendar.DAY_OF_MONTH));
        assertEquals(next.get(Calendar.MONTH), saved[0].get(Calendar.MONTH));
        assertFalse(dialog.isAdded());
    }
}
