/*
 * Robolectric tests, run on a landscape screen, that drive the main activity's person-centre pages
 * (about, local settings, help and the account and setting pages) and two standalone help windows.
 * Most tests start the activity, post a navigation event, call idle() so the event and the
 * fragment transaction it triggers run, then inspect the fragment shown in the right pane (or the
 * left pane once). The static helpers read labels and list rows, click rows, capture the next
 * started activity and pop the back stack. Some tests change the default locale or the OEMMoudle
 * cloud flags, and restore() puts them back after each test.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.personcenter.GeneralSettingFragment;
import com.mm.android.direct.commonmodule.action.AboutNavigation;
import com.mm.android.direct.commonmodule.action.ActionRequest;
import com.mm.android.direct.commonmodule.action.DisplayRequest;
import com.mm.android.direct.commonmodule.action.HelpNavigation;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.setting.UniHelpListActivity;
import com.mm.android.direct.gdmssphone.setting.UniUserExperienceFragment_pad;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.setting.local.LocalSettingManager;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.common.WebViewFragment_pad;
import com.mm.android.pad.localfile.ImageFragment_pad;
import com.mm.android.pad.personcenter.LoginEmptyFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverMoreHelpFragment_pad;
import com.mm.android.pad.personcenter.MsgNotReceiverTipFragment_pad;
import com.mm.android.pad.personcenter.PasswordConfirmFragment_pad;
import com.mm.android.pad.personcenter.PasswordSettingFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterEmptyFragment_pad;
import com.mm.android.pad.personcenter.SplashCountrySelectFragment_pad;
import com.mm.android.pad.personcenter.UniAboutFragment_pad;
import com.mm.android.pad.personcenter.UniHelpListFragment_pad;
import com.mm.android.pad.personcenter.UniLocalSettingFragment_pad;
import com.mm.android.pad.personcenter.UniSettingChildFragment_pad;
import com.mm.android.pad.personcenter.UserAccountInfoFragment_pad;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.provider.AccountConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The qualifiers make resources resolve against a 1280 by 800 dp landscape configuration, which
 * all tests here share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PersonCenterTest extends MainFrameTestBase {
    /**
     * JUnit builds a new instance for each test, so this holds the default locale from before the
     * test body changed it.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * The default locale and the OEMMoudle singleton live for the whole JVM, so without this reset
     * a test's changes would leak into later tests.
     */
    @After
    public void restore() {
        Locale.setDefault(locale);
        // Both cloud flags go back to true, the setting the tests that do not change them run
        // under.
        OEMMoudle.instance().setNeedCloudAccount(true);
        OEMMoudle.instance().setNeedCloudStorage(true);
    }

    /**
     * Builds a one-entry Bundle for an event; eachPersonCentrePageOpensInItsPane later compares
     * this same instance by identity with the fragment's arguments.
     */
    static Bundle flag(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with an
     * exception rather than an assertion.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter to build each row with no recycled view and reads its description label, so
     * every row is listed whether or not it is laid out on screen.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.device_item_desc));
        }
        return rows;
    }

    /**
     * Passes a null view and uses the position as the id; the shadow returns the next queued
     * started intent and removes it from the queue, or null if nothing was started.
     */
    static Intent clickRow(CCTVMainActivity activity, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * popBackStack only schedules the pop, so idle() runs it before the caller reads the right
     * pane again.
     */
    static void back(CCTVMainActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
        idle();
    }

    @Test
    public void aboutPageShowsTheVersionAndRequestsItsPages() {
        CCTVMainActivity activity = start();
        // The action string is passed exactly as the receiving code matches it.
        new AboutNavigation("diaplay_about_ui").post();
        idle();
        assertTrue(right(activity) instanceof UniAboutFragment_pad);
        View about = right(activity).getView();
        assertEquals("About", text(about, R.id.title_center));
        assertEquals("Version: 1.0", text(about, R.id.version));
        // The about page shows no left title image.
        assertEquals(View.GONE, about.findViewById(R.id.title_left_image).getVisibility());

        about.findViewById(R.id.declare).performClick();
        idle();
        assertTrue(right(activity) instanceof WebViewFragment_pad);
        assertEquals(R.string.help_declare, right(activity).getArguments().getInt("title_center"));
        // The page's WebView is the second child of the fragment's root view; the English default
        // locale selects the html-en help folder.
        WebView web = (WebView) ((android.view.ViewGroup) right(activity).getView()).getChildAt(1);
        assertEquals("file:///android_asset/help/html-en/help_declare.html", shadowOf(web).getLastLoadedUrl());

        // Returns to the about page, whose view is fetched again before the next entry is clicked.
        back(activity);
        right(activity).getView().findViewById(R.id.user_experience).performClick();
        idle();
        assertTrue(right(activity) instanceof UniUserExperienceFragment_pad);

        back(activity);
        right(activity).getView().findViewById(R.id.user_protect_guide).performClick();
        idle();
        // The guideline page is only checked through the URL argument handed to the shown
        // fragment.
        assertEquals("file:///android_asset/declare/Data_Protection_Guideline.html", right(activity).getArguments().getString("URL"));
    }

    @Test
    public void aboutPageFollowsTheLanguageAndTheLogSwitch() {
        Locale.setDefault(Locale.CHINA);
        // Written with commit() before start() so the value is already stored when the about page
        // reads it; with logging on, the version gains a V prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit().putBoolean("openLog", true).commit();
        CCTVMainActivity activity = start();
        new AboutNavigation("diaplay_about_ui").post();
        idle();
        assertEquals("Version: V1.0", text(right(activity).getView(), R.id.version));

        right(activity).getView().findViewById(R.id.declare).performClick();
        idle();
        // The Chinese locale switches the help folder to html-zh and the guideline to its _CN
        // file.
        assertEquals("file:///android_asset/help/html-zh/help_declare.html", right(activity).getArguments().getString("URL"));
        back(activity);
        right(activity).getView().findViewById(R.id.user_protect_guide).performClick();
        idle();
        assertEquals("file:///android_asset/declare/Data_Protection_Guideline_CN.html", right(activity).getArguments().getString("URL"));
    }

    @Test
    public void localSettingsShowStoreAndShowEachChoice() {
        CCTVMainActivity activity = start();
        new DisplayRequest("display_local_config").post();
        idle();
        View page = right(activity).getView();
        assertEquals("Local Settings", text(page, R.id.title_center));
        // The title bar background must be a plain ColorDrawable for this cast to succeed.
        assertEquals(activity.getResources().getColor(R.color.pad_level3_screen_bg),
                ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.title_preview).getBackground()).getColor());
        assertEquals("5", text(page, R.id.setting_ptz_value));
        assertEquals("Single", text(page, R.id.setting_capture_mode_value));
        assertEquals("30 s", text(page, R.id.setting_preplayback_time_value));
        assertEquals("5", text(page, R.id.setting_denoise_value));
        assertFalse(page.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());
        // the lite edition offers no push time
        assertEquals(View.GONE, page.findViewById(R.id.setting_push_time).getVisibility());

        // Each setting row opens a CommonSpinnerFragment listing its choices in the item_titles
        // argument.
        page.findViewById(R.id.setting_preplayback_time).performClick();
        idle();
        assertTrue(right(activity) instanceof CommonSpinnerFragment);
        assertEquals(Arrays.asList("5 s", "10 s", "30 s", "1 min"), right(activity).getArguments().getStringArrayList("item_titles"));
        // The choice list is the second child of the spinner fragment's root view.
        ListView choices = (ListView) ((android.view.ViewGroup) right(activity).getView()).getChildAt(1);
        // Position 2 is "30 s", the value the page showed, so the list opens on the current
        // choice.
        assertEquals(2, choices.getCheckedItemPosition());
        // Choosing position 3 ("1 min") closes the spinner and returns to the settings page with
        // the new label.
        choices.performItemClick(null, 3, 3);
        idle();
        assertTrue(right(activity) instanceof UniLocalSettingFragment_pad);
        assertEquals("1 min", text(right(activity).getView(), R.id.setting_preplayback_time_value));

        right(activity).getView().findViewById(R.id.setting_ptz).performClick();
        idle();
        // The PTZ value 5 is checked at position 4, so this list holds the values 1 upward;
        // clicking position 7 selects 8.
        assertEquals(4, ((ListView) ((android.view.ViewGroup) right(activity).getView()).getChildAt(1)).getCheckedItemPosition());
        ((ListView) ((android.view.ViewGroup) right(activity).getView()).getChildAt(1)).performItemClick(null, 7, 7);
        idle();
        // The page is read from the right pane again after the spinner closes, before its labels
        // are checked.
        page = right(activity).getView();
        assertEquals("8", text(page, R.id.setting_ptz_value));

        // The checkbox toggles its selected state inside the click, so no idle() is needed before
        // the assertion.
        page.findViewById(R.id.local_cfg_hard_decoding_checkbox).performClick();
        assertTrue(page.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());
        LocalSettingManager stored = LocalSettingManager.getInstance(activity);
        // The stored PTZ step equals position plus one (7 + 1 = 8), while the pre-playback time is
        // stored as the chosen index 3, not as seconds.
        assertEquals(8, stored.getPtzStep());
        assertEquals(3, stored.getPrePlaybackTime());
        assertTrue(stored.isHardDecoding());

        // The push tip entry still opens even though the push time row is hidden.
        page.findViewById(R.id.setting_push_tip).performClick();
        idle();
        assertTrue(right(activity) instanceof MsgNotReceiverTipFragment_pad);
    }

    @Test
    public void helpTopicsOpenTheWebHelpAndTheFeedback() {
        CCTVMainActivity activity = start();
        new HelpNavigation("display_help_ui").post();
        idle();
        assertTrue(right(activity) instanceof UniHelpListFragment_pad);
        ListView list = right(activity).getView().findViewById(R.id.list);
        // With the cloud flags at their defaults, the tablet help list has twelve topics.
        assertEquals(Arrays.asList("New Features", "Sign In and Register", "Cloud Storage", "Cloud Account", "Live Preview",
                "Device Manager", "Playback", "Messages", "Local Files", "Favorites", "Settings", "FAQ"), rows(list));

        // Row 5, "Device Manager", opens WebViewActivity as a separate activity, not in a pane,
        // with the English device page and its title string.
        Intent help = clickRow(activity, list, 5);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help/html-en/help_Device.html", help.getStringExtra("URL"));
        assertEquals(R.string.fun_device, help.getIntExtra("title_center", 0));

        // The right title image opens the feedback page in WebViewActivity.
        right(activity).getView().findViewById(R.id.title_right_image).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("https://app.example/feedback/feedback.jsp", feedback.getStringExtra("URL"));
        assertEquals(R.string.fun_feedback, feedback.getIntExtra("title_center", 0));

        // Starting WebViewActivity from the captured intent checks that it sets the window title
        // from the title_center string and loads the URL extra into the WebView that is the first
        // child of its content view.
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("Device Manager", window.getTitle().toString());
        assertEquals(help.getStringExtra("URL"), shadowOf((WebView) ((android.view.ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void helpWithoutCloudAccountUsesTheUsPagesByPositionAndTheLanguage() {
        Locale.setDefault(Locale.GERMANY);
        // Without a cloud account the list has 10 rows, and Device Manager's page is reached from
        // position 3 instead of 5.
        OEMMoudle.instance().setNeedCloudAccount(false);
        CCTVMainActivity activity = start();
        new HelpNavigation("display_help_ui").post();
        idle();
        ListView list = right(activity).getView().findViewById(R.id.list);
        assertEquals(10, list.getCount());
        // Positions 0, 3 and 9 map to _us page variants in the German folder, while position 4
        // (Playback) keeps its plain page.
        assertEquals("file:///android_asset/help/html-de/help_Newfeature_us.html", clickRow(activity, list, 0).getStringExtra("URL"));
        assertEquals("file:///android_asset/help/html-de/help_Device_us.html", clickRow(activity, list, 3).getStringExtra("URL"));
        assertEquals("file:///android_asset/help/html-de/help_FAQ_us.html", clickRow(activity, list, 9).getStringExtra("URL"));
        assertEquals("file:///android_asset/help/html-de/help_Playback.html", clickRow(activity, list, 4).getStringExtra("URL"));

        // signed in to a cloud account: the sign-in topic goes
        AccountConfig.getAccountProvider().setLoginInfo("erin", "t-erin");
        // Posting the event again after sign-in rebuilds the list, so the new login state is read.
        new HelpNavigation("display_help_ui").post();
        idle();
        assertFalse(rows((ListView) right(activity).getView().findViewById(R.id.list)).contains("Sign In and Register"));
    }

    @Test
    public void phoneHelpWindowListsTheTopicsAndBothFeedbackEntries() {
        UniHelpListActivity window = Robolectric.buildActivity(UniHelpListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniHelpListActivity.class)).setup().get();
        assertEquals("Help", text(window.findViewById(android.R.id.content), R.id.title_center));
        ListView list = window.findViewById(R.id.list);
        // The phone window lists thirteen topics, one more than the tablet list: it includes "Push
        // Messages".
        assertEquals(Arrays.asList("New Features", "Sign In and Register", "Cloud Storage", "Cloud Account", "Push Messages",
                "Live Preview", "Device Manager", "Playback", "Messages", "Local Files", "Favorites", "Settings", "FAQ"), rows(list));

        // Position 12, "FAQ", opens the FAQ page with the faq_text title.
        list.performItemClick(null, 12, 12);
        Intent help = shadowOf(window).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help/html-en/help_FAQ.html", help.getStringExtra("URL"));
        assertEquals(R.string.faq_text, help.getIntExtra("title_center", 0));

        // The title image opens WebViewActivity with the setting_feedback title.
        window.findViewById(R.id.title_right_image).performClick();
        Intent feedback = shadowOf(window).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(R.string.setting_feedback, feedback.getIntExtra("title_center", 0));

        TextView feedbackText = window.findViewById(R.id.title_right_text);
        assertEquals(View.VISIBLE, feedbackText.getVisibility());
        // The text entry starts CommonWebViewActivity for a result with request code 1 and the
        // isFeedBack extra set.
        feedbackText.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult common = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(CommonWebViewActivity.class.getName(), common.intent.getComponent().getClassName());
        assertEquals(1, common.requestCode);
        assertTrue(common.intent.getBooleanExtra("isFeedBack", false));
        assertEquals("https://app.vendor.example/feedback/feedback.jsp", common.intent.getStringExtra("URL"));

        // The left title image finishes the window.
        window.findViewById(R.id.title_left_image).performClick();
        assertTrue(window.isFinishing());
    }

    @Test
    public void phoneHelpDropsCloudStorageWithoutItAndHasFrenchPages() {
        Locale.setDefault(Locale.FRANCE);
        OEMMoudle.instance().setNeedCloudStorage(false);
        // Built without an explicit intent, so the window must not depend on intent extras.
        UniHelpListActivity window = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView list = window.findViewById(R.id.list);
        assertFalse(rows(list).contains("Cloud Storage"));
        assertTrue(rows(list).contains("Cloud Account"));
        // With the cloud account flag still on, position 0 opens the plain new-features page in
        // the French folder, without the _us suffix.
        list.performItemClick(null, 0, 0);
        assertEquals("file:///android_asset/help/html-fr/help_Newfeature.html", shadowOf(window).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void eachPersonCentrePageOpensInItsPane() {
        CCTVMainActivity activity = start();
        // Each row pairs an event with the fragment class it must put in the right pane; the
        // system-notify class is taken from the message provider's own fragment.
        Object[][] requests = {
                {new ActionRequest("device_manager_3page_action", flag("device_manager_3page_flag_key", "person_center_account_manager_flag")), UserAccountInfoFragment_pad.class},
                {new ActionRequest("device_manager_3page_action", flag("device_manager_3page_flag_key", "person_center_login_empty_flag")), LoginEmptyFragment_pad.class},
                {new ActionRequest("device_manager_3page_action", flag("device_manager_3page_flag_key", "person_center_empty_flag")), PersonCenterEmptyFragment_pad.class},
                {new DisplayRequest("display_child_setting_ui"), UniSettingChildFragment_pad.class},
                {new DisplayRequest("display_pwd_protect"), PasswordSettingFragment_pad.class},
                {new DisplayRequest("display_general_config"), GeneralSettingFragment.class},
                {new DisplayRequest("display_sysnotify_config"), AccountConfig.getMessageProvider().getSysNotifyConfigFragment().getClass()},
                {new DisplayRequest("display_change_country", flag("country", "CA")), SplashCountrySelectFragment_pad.class},
                {new DisplayRequest("psd_comfirm"), PasswordConfirmFragment_pad.class},
                {new DisplayRequest("android_push_more_help"), MsgNotReceiverMoreHelpFragment_pad.class},
        };
        for (Object[] request : requests) {
            BaseEvent event = (BaseEvent) request[0];
            event.post();
            idle();
            // The exact class is compared, so a subclass of the expected fragment would fail.
            assertEquals(request[1], right(activity).getClass());
            // Events carrying a bundle must pass that same instance to the fragment as its
            // arguments, not a copy.
            if (event.getBundle() != null) {
                assertSame(event.getBundle(), right(activity).getArguments());
            }
        }

        // A 2page action targets the left pane instead of the right.
        new ActionRequest("device_manager_2page_action", flag("device_manager_2page_flag_key", "person_center_localfile_image_flag")).post();
        idle();
        assertTrue(left(activity) instanceof ImageFragment_pad);
    }
}
