/*
 * Tests the e-mail registration and password-reset steps of the login window on their own, without
 * the main window. open() builds the login activity, gives a step fragment the arguments login
 * step 1 would pass, and shows it. Each test then works on the fragment in the R.id.comment
 * container. Its own idle, waitFor, type, text and click helpers drive the Robolectric main
 * looper, and server state and issued codes go through LCSDK_RestApi.
 */
package com.mm.android.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.PasswordEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registration and password reset by e-mail in the login window, as its login step opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowStepsTest {
    /**
     * Bit 30, 1 << 30 = 1073741824. The registration steps get it alone; the reset step gets it
     * ORed with 1 (1073741825).
     */
    private static final int EMAIL = 1 << 30;

    /**
     * Runs the main-looper tasks due within the next 300 ms of Robolectric's clock. It also
     * advances SystemClock.elapsedRealtime, on which the server measures its one-minute code
     * interval.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Checks the condition up to 500 times. Between checks it sleeps 10 ms of real time and runs
     * ready main-looper tasks, so results from other threads can post back. It returns as soon as
     * the condition holds, or after the 500th check without throwing.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Gives a six-digit code that never equals the argument: "111111" for "000000", and "000000"
     * for anything else, null included.
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Opens the login window and shows the step with the verification type, as login step 1 does. */
    private static UserLoginContainActivity_pad open(Fragment step, int type, UniAccountUniversalInfo info) {
        // setup() takes the activity through create, start and resume before the step is shown.
        // The NL country argument is stored with the registered user. info is null for
        // registration and carries the account, usage and new password for reset.
        UserLoginContainActivity_pad activity = Robolectric.buildActivity(UserLoginContainActivity_pad.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("USER_VERIFICATION_TYPE", type);
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", "NL");
        args.putSerializable("USER_VERIFICATION_PARAMETER", info);
        step.setArguments(args);
        activity.showFragment(step);
        idle();
        return activity;
    }

    /**
     * "abcdefgh" is refused on the device before any code is asked for. With "Abcdefg1", a code is
     * issued because no account holds the address. A wrong code only toasts, because fewer than
     * five tries have failed. registerUser keys the new account by the address itself, so getUser
     * is called with the e-mail. The window then shows the login step.
     */
    @Test
    public void registerByEmailWithTheCodeCreatesTheAccount() throws Exception {
        UserLoginContainActivity_pad activity = open(new UserLoginStep2RegisterUserVerificationStep1Fragment_pad(), EMAIL, null);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        assertEquals("Register", text(page, R.id.title_name));
        type(page, R.id.account_username, "wes@example.com");
        type(page, R.id.account_password, "abcdefgh");
        click(page, R.id.valid_tip);
        assertEquals("Password too simple", ShadowToast.getTextOfLatestToast());

        type(page, R.id.account_password, "Abcdefg1");
        click(page, R.id.valid_tip);
        waitFor(() -> LCSDK_RestApi.getInstance().getIssuedCode("wes@example.com") != null);
        String code = LCSDK_RestApi.getInstance().getIssuedCode("wes@example.com");
        type(page, R.id.input_view, wrong(code));
        click(page, R.id.protocol);
        click(page, R.id.submit_button);
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.input_view, code);
        click(page, R.id.submit_button);
        waitFor(() -> "Registered".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertEquals(PasswordEncryptor.encrypt("Abcdefg1"), LCSDK_RestApi.getInstance().getUser("wes@example.com").getString("password"));
        assertEquals("NL", LCSDK_RestApi.getInstance().getUser("wes@example.com").getString("country"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.comment) instanceof UserLoginStep2LoginFragment_Pad);
    }

    /**
     * Register usage on an address an account already holds is answered ACCOUNT_EXISTS. A fresh
     * address then gets a code. Asking again from a new activity after only a few 300 ms idles
     * falls inside the 60 000 ms interval, so the server answers CODE_TOO_OFTEN. The page shows
     * that as an AlertDialog with the e-mail hint.
     */
    @Test
    public void anAddressAlreadyRegisteredGetsNoCodeAndAFreshCodeIsNotSentTwiceAMinute() throws Exception {
        LCSDK_RestApi.getInstance().addUser("xena", PasswordEncryptor.encrypt("Abcdefg1"), "xena@example.com", "NL");
        UserLoginContainActivity_pad activity = open(new UserLoginStep2RegisterUserVerificationStep1Fragment_pad(), EMAIL, null);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        type(page, R.id.account_username, "xena@example.com");
        type(page, R.id.account_password, "Abcdefg1");
        click(page, R.id.valid_tip);
        waitFor(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.account_username, "yara@example.com");
        click(page, R.id.valid_tip);
        waitFor(() -> LCSDK_RestApi.getInstance().getIssuedCode("yara@example.com") != null);
        // the page is left and opened again within the minute: the server sends no new code yet
        View again = open(new UserLoginStep2RegisterUserVerificationStep1Fragment_pad(), EMAIL, null)
                .getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        type(again, R.id.account_username, "yara@example.com");
        type(again, R.id.account_password, "Abcdefg1");
        click(again, R.id.valid_tip);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.user_valid_code_hint_email),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * The reset code is issued before the step opens, as step 1 would have requested it. A wrong
     * code shows the error tip. The right code makes resetPassword store the password from info
     * and remove the account's token. The activity then finishes with RESULT_OK and returns the
     * verification parameter in its result intent.
     */
    @Test
    public void resetCodeStepShowsTheAddressAndWithTheRightCodeSetsThePassword() throws Exception {
        LCSDK_RestApi.getInstance().addUser("zoe", PasswordEncryptor.encrypt("Old-pass1"), "zoe@example.com", "NL");
        LCSDK_RestApi.getInstance().sendValidCode("zoe@example.com", "ResetPassword");
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.ResetPassword);
        info.setAccount("zoe@example.com");
        info.setPassword(PasswordEncryptor.encrypt("New-pass1"));
        UserLoginContainActivity_pad activity = open(new UserLoginStep3UserVerificationStep2Fragment_pad(), EMAIL | 1, info);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        assertEquals("Reset password", text(page, R.id.title_name));
        assertEquals("Code sent to z***e@example.com", text(page, R.id.valide_code_tip));

        String code = LCSDK_RestApi.getInstance().getIssuedCode("zoe@example.com");
        type(page, R.id.input_view, wrong(code));
        click(page, R.id.submit_button);
        waitFor(() -> page.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("Wrong code", text(page, R.id.error_tip));

        type(page, R.id.input_view, code);
        click(page, R.id.submit_button);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PasswordEncryptor.encrypt("New-pass1"), LCSDK_RestApi.getInstance().getUser("zoe").getString("password"));
        assertNotNull(shadowOf(activity).getResultIntent().getSerializableExtra("USER_VERIFICATION_PARAMETER"));
    }
}
