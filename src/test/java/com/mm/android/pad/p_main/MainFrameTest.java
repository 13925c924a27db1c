/*
 * Drives the pad main activity under Robolectric on a 1280x800 dp landscape screen, checking the
 * left menu and which page each menu tap, navigation call or posted page request puts into the
 * left pane, the right pane, the popup layer or a dialog. Each test starts the activity through
 * the base class's start or startController, then simulates touches or posts events, and calls
 * idle so the main looper runs the queued fragment transactions before anything is asserted.
 * Helpers read titles and the highlighted position from the menu adapter, build raw touch events
 * and find shown dialogs by title. Some tests start a second activity to check state that is kept
 * in shared preferences.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.direct.commonmodule.action.ActionRequest;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.commonmodule.action.DisplayRequest;
import com.mm.android.direct.commonmodule.action.FavoriteNavigation;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialogIndex;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.account.AccountPageEvent;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupChannelFragment_pad;
import com.mm.android.pad.favorite.FavoriteGroupFragment_pad;
import com.mm.android.pad.favorite.FavoriteTreeFragment_pad;
import com.mm.android.pad.localfile.LocalFileFragment_pad;
import com.mm.android.pad.messagecenter.PushCenterFragment_pad;
import com.mm.android.pad.messagecenter.PushSelectFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterFragment_pad;
import com.mm.android.pad.personcenter.UniLocalSettingFragment_pad;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.camera.PreviewFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.usermodule.AccountCancellationDialogFragment_pad;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainFrameTest extends MainFrameTestBase {

    /**
     * The cast assumes the left menu view is a RecyclerView; every helper below reaches the menu
     * through this method.
     */
    static RecyclerView menu(CCTVMainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.mainmenu_leftmenu);
    }

    /**
     * Reads each title from the bound view holder. findViewHolderForAdapterPosition gives null for
     * a row that is not laid out, so this needs all entries on screen at once, which the 800 dp
     * height is expected to give for the ten entries.
     */
    static List<String> menuTitles(CCTVMainActivity activity) {
        List<String> titles = new ArrayList<String>();
        RecyclerView menu = menu(activity);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.menu_item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The highlight is read from the adapter's selected position, not from any view state, so it
     * can be checked even while rows are being rebound.
     */
    static int selectedMenu(CCTVMainActivity activity) {
        return ((MenuListSwipeRecyclerAdapter) menu(activity).getAdapter()).getSelectedPosition();
    }

    /**
     * Down time and event time are both now, with meta state 0. The event is dispatched straight
     * into the view, so it goes through the RecyclerView's own touch handling as a finger would,
     * rather than calling a row's click listener.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Child index equals adapter position only while the menu is not scrolled. The tap lands 20 px
     * from the left edge at the row's vertical middle: a row at y=80 with height 80 gives y=120.
     * Down and up are sent back to back, and idle then lets the resulting page change run.
     */
    static void tapMenu(CCTVMainActivity activity, int position) {
        View row = menu(activity).getChildAt(position);
        float y = row.getY() + row.getHeight() / 2f;
        touch(menu(activity), MotionEvent.ACTION_DOWN, 20, y);
        touch(menu(activity), MotionEvent.ACTION_UP, 20, y);
        idle();
    }

    static Bundle flag(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * ShadowDialog keeps dialogs that have been dismissed, so isShowing filters them out.
     * String.valueOf turns a missing title into the text "null", so an untitled dialog does not
     * match. Returns the first showing match, or null when none is showing.
     */
    static Dialog shownDialogWithTitle(int titleId) {
        String title = RuntimeEnvironment.getApplication().getString(titleId);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The name doubles as the IP, and the port is fixed. The device is read back as the last one
     * of its type so the caller gets the stored object with its assigned id; this relies on
     * getDevicesByType listing devices in the order they were added.
     */
    static Device addDevice(String name, int type) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(name);
        device.setPort("37777");
        device.setType(type);
        DeviceManager.getInstance().addDevice(device);
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(type);
        return devices.get(devices.size() - 1);
    }

    @Test
    public void startShowsMenuPreviewAndRightPane() {
        CCTVMainActivity activity = start();

        assertTrue(left(activity) instanceof PreviewFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_child_content).getVisibility());
        assertEquals("Live Preview", menuTitles(activity).get(0));
        // The default menu is expected to hold ten entries, with Live Preview first and
        // highlighted.
        assertEquals(10, menuTitles(activity).size());
        assertEquals(0, selectedMenu(activity));
    }

    @Test
    public void eachMenuEntryOpensItsPageAndMovesTheHighlight() {
        CCTVMainActivity activity = start();
        // Page classes in default menu order, index for index with the menu rows.
        Class<?>[] pages = {PreviewFragment.class, PlayParentFragment.class, CloudStorageFragment_pad.class,
                DeviceManagerFragment_pad.class, PushCenterFragment_pad.class, DoorPreviewFragment.class,
                AlarmBoxFragment_pad.class, LocalFileFragment_pad.class, FavoriteTreeFragment_pad.class,
                PersonCenterFragment_pad.class};

        // Going from the last entry back to the first makes every tap change the page, including
        // entry 0, whose page is already open at start.
        for (int i = pages.length - 1; i >= 0; i--) {
            tapMenu(activity, i);
            assertEquals(pages[i], left(activity).getClass());
            assertEquals(i, selectedMenu(activity));
        }
        // PlayParentFragment serves several play modes, so tapping entry 1 again checks that the
        // menu opens it in playback mode.
        tapMenu(activity, 1);
        assertEquals(PlayParentFragment.PLAY_MODE_PLAYBACK, ((PlayParentFragment) left(activity)).getPlayMode());
    }

    @Test
    public void longPressDragReordersTheMenuAndTheOrderIsKeptAcrossARestart() {
        // The controller is kept so this activity can be destroyed before the restart below.
        ActivityController<CCTVMainActivity> controller = startController();
        CCTVMainActivity activity = controller.get();
        RecyclerView menu = menu(activity);
        View first = menu.getChildAt(0);
        float y = first.getY() + first.getHeight() / 2f;

        touch(menu, MotionEvent.ACTION_DOWN, 20, y);
        // Holding 100 ms past the long-press timeout starts the drag; the test expects a 70 ms
        // vibration as feedback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(70L, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        // Three moves of half a row each end at the middle of the second row: with a row height of
        // 80, y goes 40, 80, 120, 160. The dragged Live Preview swaps places with Playback, and
        // the highlight follows it to position 1.
        for (int step = 1; step <= 3; step++) {
            touch(menu, MotionEvent.ACTION_MOVE, 20, y + step * first.getHeight() / 2f);
            idle();
        }
        touch(menu, MotionEvent.ACTION_UP, 20, y + 1.5f * first.getHeight());
        idle();
        assertEquals("Playback", menuTitles(activity).get(0));
        assertEquals("Live Preview", menuTitles(activity).get(1));
        assertEquals(1, selectedMenu(activity));

        // Full teardown before the restart, so the new activity can only get the order from what
        // was saved, not from the old activity's memory.
        controller.pause().stop().destroy();
        CCTVMainActivity restarted = start();
        assertEquals("Playback", menuTitles(restarted).get(0));
        assertEquals("Live Preview", menuTitles(restarted).get(1));
    }

    @Test
    public void lockedMenuDoesNotStartADrag() {
        // The lock is written before start so the menu reads it when it is created; commit writes
        // it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("main_menu", 0).edit().putBoolean("menu_locked", true).commit();
        CCTVMainActivity activity = start();
        RecyclerView menu = menu(activity);
        // Only the height is used because the first row is expected to sit at the top of the menu.
        float y = menu.getChildAt(0).getHeight() / 2f;

        touch(menu, MotionEvent.ACTION_DOWN, 20, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(menu, MotionEvent.ACTION_MOVE, 20, y + 200);
        touch(menu, MotionEvent.ACTION_UP, 20, y + 200);
        idle();

        assertEquals("Live Preview", menuTitles(activity).get(0));
        // Zero vibration means the long press gave no drag feedback at all.
        assertEquals(0L, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void navigationEventsJumpToAFunction() {
        CCTVMainActivity activity = start();

        // The bundle is expected to reach the door page as its arguments, and the highlight moves
        // to entry 5, the door entry in the default order.
        Bundle door = new Bundle();
        door.putString("from", "device");
        MainNativationHelper.navigate(FunctionMode.door, door);
        idle();
        assertTrue(left(activity) instanceof DoorPreviewFragment);
        assertEquals("device", left(activity).getArguments().getString("from"));
        assertEquals(5, selectedMenu(activity));

        Bundle push = new Bundle();
        push.putBoolean("isPushAlarmBox", true);
        // A preview opened for an alarm-box push is expected to leave the highlight where it was
        // (still 5), unlike a menu tap.
        MainNativationHelper.navigate(FunctionMode.preivew, push);
        idle();
        assertTrue(left(activity) instanceof PreviewFragment);
        assertEquals(5, selectedMenu(activity));

        Bundle file = new Bundle();
        file.putString("string_param", "/sdcard/video.dav");
        MainNativationHelper.navigate(FunctionMode.file_play, file);
        idle();
        // The exact class is compared, so a subclass such as PlayParentFragment would fail; the
        // file path must arrive in the page's arguments.
        assertEquals(BasePlayFragment.class, left(activity).getClass());
        assertEquals("/sdcard/video.dav", left(activity).getArguments().getString("string_param"));

        Bundle message = new Bundle();
        message.putBoolean("push_mode", true);
        MainNativationHelper.navigate(FunctionMode.message_playback, message);
        idle();
        assertEquals(PlayParentFragment.PLAY_MODE_PUSH_MESSAGE, ((PlayParentFragment) left(activity)).getPlayMode());
    }

    @Test
    public void alarmBoxPageGetsTheBoxById() {
        // The camera is type 0 and both boxes are type 2, so only the boxes count as alarm boxes.
        addDevice("camera", 0);
        Device firstBox = addDevice("box1", 2);
        Device secondBox = addDevice("box2", 2);
        CCTVMainActivity activity = start();

        Bundle byId = new Bundle();
        byId.putInt("box_id", secondBox.getId());
        MainNativationHelper.navigate(FunctionMode.alarmbox, byId);
        idle();
        assertEquals("box2", ((Device) left(activity).getArguments().getSerializable("alarmBoxInfo")).getDeviceName());

        // An unknown id such as 999 is expected to fall back to the first stored box rather than
        // open nothing.
        Bundle unknown = new Bundle();
        unknown.putInt("box_id", 999);
        MainNativationHelper.navigate(FunctionMode.alarmbox, unknown);
        idle();
        assertEquals(firstBox.getId(), ((Device) left(activity).getArguments().getSerializable("alarmBoxInfo")).getId());
    }

    @Test
    public void messagePageIsToldWhenNoCloudAccountIsNeeded() {
        CCTVMainActivity activity = start();
        tapMenu(activity, 4);
        assertTrue(left(activity) instanceof PushCenterFragment_pad);
        // By default the page gets no usca argument; once the OEM module says no cloud account is
        // needed, navigation passes usca as true. The OEM setting is static state that this test
        // leaves changed.
        assertFalse(left(activity).getArguments().containsKey("usca"));

        com.cloud.nosaas.oem.OEMMoudle.instance().setNeedCloudAccount(false);
        MainNativationHelper.navigate(FunctionMode.message, null);
        idle();
        assertTrue(left(activity) instanceof PushCenterFragment_pad);
        assertTrue(left(activity).getArguments().getBoolean("usca"));
    }

    @Test
    public void headImageOpensTheSettingsPage() {
        CCTVMainActivity activity = start();
        activity.findViewById(R.id.head_img).performClick();
        idle();
        assertTrue(left(activity) instanceof PersonCenterFragment_pad);
    }

    @Test
    public void pageRequestsGoToTheRightPaneThePopupOrADialog() {
        CCTVMainActivity activity = start();

        // A device-manager function flag is expected to put DeviceFunctionFragment_pad into the
        // right pane, with the flag bundle as its arguments.
        new FragmentFlagEvent("device_manager_3page_action",
                flag("device_manager_3page_flag_key", "device_manager_function_fragment_flag")).post();
        idle();
        assertTrue(right(activity) instanceof DeviceFunctionFragment_pad);
        assertEquals("device_manager_function_fragment_flag", right(activity).getArguments().getString("device_manager_3page_flag_key"));

        // Unknown flags for the device-manager and account actions leave the right pane as it was.
        new FragmentFlagEvent("device_manager_3page_action", flag("device_manager_3page_flag_key", "no_such_flag")).post();
        new AccountPageEvent("account_3page_action", flag("account_3page_flag_key", "no_such_flag")).post();
        idle();
        assertTrue(right(activity) instanceof DeviceFunctionFragment_pad);

        // An unknown alarm-box flag, by contrast, replaces the right pane with a plain Fragment;
        // the exact class is compared.
        new ActionSender("alarmbox_3page_action", flag("alarmbox_3page_flag_key", "no_such_flag")).post();
        idle();
        assertEquals(Fragment.class, right(activity).getClass());

        new DisplayRequest("display_local_config").post();
        idle();
        assertTrue(right(activity) instanceof UniLocalSettingFragment_pad);

        // The push-type selection opens in the popup layer: the pop_parent_view overlay is
        // attached to the decor view and the page goes into right_content.
        new MessageNavigation("message_3page_action", flag("message_3page_flag_key", "message_push_select_flag")).post();
        idle();
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.pop_parent_view));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_content) instanceof PushSelectFragment_pad);

        new ActionRequest("device_manager_3page_action",
                flag("device_manager_3page_flag_key", "person_center_account_cancel_flag")).post();
        idle();
        // The account-cancellation page is expected under the empty tag and must be shown as a
        // dialog, not placed in a pane.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof AccountCancellationDialogFragment_pad);
        assertTrue(((DialogFragment) dialog).getShowsDialog());
    }

    @Test
    public void favouritePagesOpenInTheirPanes() {
        CCTVMainActivity activity = start();

        // The channel-group and group pages go to the right pane, while the tree page replaces the
        // left pane.
        new FavoriteNavigation("display_favorite_channel_group", flag("group", "1")).post();
        idle();
        assertTrue(right(activity) instanceof FavoriteGroupChannelFragment_pad);

        new FavoriteNavigation("display_favorite_group").post();
        idle();
        assertTrue(right(activity) instanceof FavoriteGroupFragment_pad);

        new FavoriteNavigation("display_favorite_tree_fragment", flag("group", "1")).post();
        idle();
        assertTrue(left(activity) instanceof FavoriteTreeFragment_pad);
    }

    @Test
    public void playPagesFillTheWindowAndPopupsCloseOnOutsideTapOrRequest() {
        CCTVMainActivity activity = start();
        // The keep-screen-on bit, tested by masking the window flags.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // A play page is expected to hide the right pane and keep the screen on; opening device
        // management (entry 3) must show the pane again and clear the flag.
        MainNativationHelper.navigate(FunctionMode.playback, null);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.right_child_content).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);

        tapMenu(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_child_content).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        // Action 1 with the alarm-detail popup flag opens a page whose arguments carry pageLevel
        // 4. A click on left_content, outside the popup, must remove the overlay.
        Bundle popup = flag("device_manager_3page_flag_key", "device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag");
        popup.putInt("action", 1);
        new FragmentFlagEvent("device_manager_3page_action", popup).post();
        idle();
        assertEquals(4, activity.getSupportFragmentManager().findFragmentById(R.id.right_content).getArguments().getInt("pageLevel"));
        activity.getWindow().getDecorView().findViewById(R.id.left_content).performClick();
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.pop_parent_view));

        new FragmentFlagEvent("device_manager_3page_action", popup).post();
        idle();
        // There is no idle after this post, so the close event must remove the overlay during
        // posting itself.
        new FragmentFlagEvent("close_4level_page_action").post();
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.pop_parent_view));

        // Two popup pages, closed by an outside tap, leave no back-stack entry that a later pop
        // would put back into the removed layer.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Both requests are posted before idle, so both popup pages are queued before any of them
        // runs.
        new FragmentFlagEvent("device_manager_3page_action", popup).post();
        new FragmentFlagEvent("device_manager_3page_action", popup).post();
        idle();
        activity.getWindow().getDecorView().findViewById(R.id.left_content).performClick();
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.right_content));
    }

    @Test
    public void backAsksBeforeExitingAndClosesAnOpenPopupFirst() {
        CCTVMainActivity activity = start();
        // Start-up dialogs are dismissed first, so that the check below that the latest dialog is
        // not showing is about dialogs opened by this test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }

        new MessageNavigation("message_3page_action", flag("message_3page_flag_key", "message_subscribe_flag")).post();
        idle();
        // The first back press is expected to be consumed: it closes the open popup and shows no
        // exit prompt.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.pop_parent_view));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no popup open, back shows the exit prompt with the exit message; its negative
        // button must close the prompt and leave the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof CommonAlertDialog);
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.common_msg_exit_app), shadowOf(exit).getMessage().toString());

        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void activityResultsReachTheCurrentAndTheRightPanePages() {
        CCTVMainActivity activity = start();
        // One page is shown in the left pane and one in the right pane; request code 7 must reach
        // both.
        ResultPage current = new ResultPage();
        ResultPage rightPage = new ResultPage();
        activity.showFragment(current);
        activity.showRightFragment(rightPage, "");
        idle();

        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());

        assertEquals(7, current.requestCode);
        assertEquals(7, rightPage.requestCode);
    }

    /**
     * Public and static so the fragment manager can create it again; requestCode holds the last
     * code received and stays 0 until a result arrives.
     */
    public static class ResultPage extends Fragment {
        int requestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    @Test
    public void repushPromptOnceWhenDevicesExistAndOkOpensMessages() {
        // With at least one device stored, start is expected to show the repush prompt with its
        // check box ticked; OK opens the message centre.
        addDevice("camera", 0);
        CCTVMainActivity activity = start();

        ChooseAlertDialog prompt = (ChooseAlertDialog) shownDialogWithTitle(R.string.alarm_repush_content);
        assertNotNull(prompt);
        assertTrue(prompt.isChecked());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(left(activity) instanceof PushCenterFragment_pad);
        assertFalse(prompt.isShowing());

        // reset empties ShadowDialog's list, so the second start is judged only by the dialogs it
        // creates itself; the prompt must not come back.
        ShadowDialog.reset();
        start();
        assertNull(shownDialogWithTitle(R.string.alarm_repush_content));
    }

    @Test
    public void noRepushPromptWithoutDevices() {
        start();
        assertNull(shownDialogWithTitle(R.string.alarm_repush_content));
    }

    @Test
    public void downloadTipOpensTheStoreOrTheWebPage() {
        // The tip must not be cancelable. By default Robolectric lets any started intent through,
        // so the first click records the store intent with the store app's package and a market
        // details link.
        CCTVMainActivity activity = start();
        ChooseAlertDialogIndex tip = (ChooseAlertDialogIndex) shownDialogWithTitle(R.string.padlite_download_tips);
        assertNotNull(tip);
        assertFalse(shadowOf(tip).isCancelable());

        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.mm.android.direct.gdmsspad", store.getDataString());

        ShadowDialog.reset();
        CCTVMainActivity noStore = start();
        // checkActivities(true) makes an intent nobody resolves fail to start. Only the web intent
        // is registered, so the store intent fails and the page is expected to fall back to the
        // web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmsspad"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        ((ChooseAlertDialogIndex) shownDialogWithTitle(R.string.padlite_download_tips)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(web.getDataString(), shadowOf(noStore).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadTipNeverShownAgainOnceTicked() {
        start();
        ChooseAlertDialogIndex tip = (ChooseAlertDialogIndex) shownDialogWithTitle(R.string.padlite_download_tips);
        ((android.widget.CheckBox) findCheckBox(tip.getWindow().getDecorView())).setChecked(true);
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(tip.isShowing());

        ShadowDialog.reset();
        start();
        assertNull(shownDialogWithTitle(R.string.padlite_download_tips));
    }

    /**
     * Depth-first search in child order; returns the first CheckBox found, or null when the tree
     * has none.
     */
    static View findCheckBox(View view) {
        if (view instanceof android.widget.CheckBox) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findCheckBox(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void countryChangeReloadsTheMenu() {
        CCTVMainActivity activity = start();
        assertTrue(menuTitles(activity).contains("Cloud Storage"));

        // The country is saved before the change event is posted, so the menu reloads from the new
        // value; it must then drop Cloud Storage and list nine entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("country_settings", 0).edit().putString("country", "US").commit();
        new ActionRequest("change_country_action").post();
        idle();

        assertFalse(menuTitles(activity).contains("Cloud Storage"));
        assertEquals(9, menuTitles(activity).size());
    }
}
