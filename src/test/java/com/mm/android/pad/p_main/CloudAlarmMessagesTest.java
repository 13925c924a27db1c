/*
 * Robolectric tests of a channel's cloud alarm messages, shown by day in the right pane, with
 * every request answered by LCSDK_RestApi, which the tests fill with accounts, devices and
 * messages. cloud() creates an account, logs it in and adds numbered motion alarms for today;
 * open() posts the MessageNavigation the message centre posts, and settle() pumps the main looper
 * until the child list has items. The row and tap helpers turn message indexes into list positions
 * past a header entry. The tests cover the day strip, paging past the first hundred, edit-mode
 * deletion and marking, shared devices, refused deletes, what a tap opens, the new-push banner,
 * row decoration and the latest-message adapter.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.commonmodule.action.MessageNavigation;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.messagemodule.provider.AlarmMessageProvider;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.activity.DetailActivity;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodulepad.adapter.ChannelMessageAdapter;
import com.mm.android.messagemodulepad.ui.AlarmMessageFragmentChild_pad;
import com.mm.android.messagemodulepad.ui.AlarmMessageFragment_pad;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.pad.messagecenter.LocalPusDetailFragment_pad;
import com.mm.android.provider.AccountConfig;
import com.mm.logic.utility.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cloud alarm messages of a channel, by day: opened as the cloud message centre would open
 * them (MessageNavigation with message_cloud_alarm_message_flag), answered by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlarmMessagesTest extends MainFrameTestBase {

    /** Today at 00:mm:00 in the cloud's request form. */
    private static String today(int minute) {
        // Minute 3, for example, gives today at 00:03:00.
        return daysAgo(0, minute);
    }

    /**
     * Calendar is lenient here, so minutes past 59 roll into hours: daysAgo(0, 105) is today at
     * 01:45:00, and daysAgo(1, 30) is yesterday at 00:30:00. The tests later parse the result with
     * yyyyMMdd'T'HHmmss.
     */
    private static String daysAgo(int days, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return TimeUtils.formatRequestTime(c.getTimeInMillis());
    }

    /** An account with device sn (4 channels) holding count motion alarms on channel 0, ids base+1..base+count. */
    private static void cloud(String account, String sn, int base, int count) throws Exception {
        // The token t-<account> is registered in the cloud and stored as the app's login, so
        // requests are made as this account; calling cloud() again switches the login.
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
        LCSDK_RestApi.getInstance().addDevice(account, sn, "Yard NVR", 0, 4);
        // Message time grows with i, so the newest is id base+count; the list shows it first, e.g.
        // id 103 at 00:03:00 for base 100 and count 3.
        for (int i = 1; i <= count; i++) {
            LCSDK_RestApi.getInstance().addAlarmMessage(sn, "0", base + i, "videoMotion", today(i), null, false);
        }
    }

    /** Opens the channel's messages as the cloud message centre does; childType null: a camera channel. */
    private AlarmMessageFragmentChild_pad open(CCTVMainActivity activity, String sn, String childType) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("message_3page_flag_key", "message_cloud_alarm_message_flag");
        bundle.putString("CHANNEL_NAME", "Gate");
        // DEVICE_TYPE carries the serial number and deviceType the child type.
        bundle.putString(AlarmMessageFragment.DEVICE_SNY_CHANNEL_ID, "0");
        bundle.putString(AlarmMessageFragment.DEVICE_TYPE, sn);
        bundle.putString("deviceType", childType);
        // Posting the navigation opens AlarmMessageFragment_pad in the right pane, whose first
        // child fragment holds the list.
        new MessageNavigation("message_3page_action", bundle).post();
        idle();
        final AlarmMessageFragmentChild_pad child = child(activity);
        // Waits for the first load; settle returns even if items never come, leaving the asserts
        // to fail.
        settle(() -> child.hasItems());
        return child;
    }

    private static AlarmMessageFragment_pad page(CCTVMainActivity activity) {
        return (AlarmMessageFragment_pad) right(activity);
    }

    private static AlarmMessageFragmentChild_pad child(CCTVMainActivity activity) {
        // The list is child fragment 0; choosing another day puts a new child there, so callers
        // fetch it again after a day click.
        return (AlarmMessageFragmentChild_pad) page(activity).getChildFragmentManager().getFragments().get(0);
    }

    /** Runs the main looper, delayed work included, until the condition holds or 5 s have passed. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms so background work runs in real time, then advances the looper
        // clock by 50 ms; 100 rounds give 5 s of looper time and 2 s of real sleep.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last pause and 300 ms of looper time run work queued by whatever made the condition
        // true, such as redrawing the list.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static PullToRefreshListView pull(AlarmMessageFragmentChild_pad child) {
        return (PullToRefreshListView) child.getView().findViewById(R.id.message_list);
    }

    private static ListView list(AlarmMessageFragmentChild_pad child) {
        return pull(child).getRefreshableView();
    }

    /** Row i (from 0) as the list draws it. */
    private static View row(AlarmMessageFragmentChild_pad child, int i) {
        ListView list = list(child);
        // Position 0 of the adapter is a list header, so row i is position i+1 and the row count
        // is one less than the adapter's.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static int rows(AlarmMessageFragmentChild_pad child) {
        return list(child).getAdapter().getCount() - 1;
    }

    private static void tap(AlarmMessageFragmentChild_pad child, int i) {
        // the list drops a tap that comes less than half a second (wall clock) after the last one,
        // which a test before this one may have made
        try {
            // 600 ms is past the half-second guard; the checked exception is rewrapped because the
            // helper declares none.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ListView list = list(child);
        // Position and id are both i+1, past the header.
        list.performItemClick(row(child, i), i + 1, i + 1);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void channelMessagesOfTodayComeFromTheCloudInTheDayStrip() throws Exception {
        cloud("amy", "SN-AMY", 100, 3);
        CCTVMainActivity activity = start();
        AlarmMessageFragmentChild_pad child = open(activity, "SN-AMY", null);

        View page = page(activity).getView();
        assertEquals("Gate", text(page, R.id.title_center));
        MessageDateView strip = (MessageDateView) page.findViewById(R.id.alarm_message_date_view);
        // The strip offers seven days.
        assertEquals(7, strip.getDateList().size());
        assertEquals(3, rows(child));
        // Row 0 is the newest of the three, id 103 at 00:03:00, and videoMotion reads as Motion
        // detected.
        assertEquals("Motion detected", text(row(child, 0), R.id.message_tv));
        assertEquals(TimeUtils.formatMillis(TimeUtils.parseDate(today(3), "yyyyMMdd'T'HHmmss").getTime(), "HH:mm:ss"),
                text(row(child, 0), R.id.time_tv));
        // Every loaded message is also kept in the provider's cache.
        assertEquals(3, AlarmMessageProvider.getInstance().getCachedAlarmMessages(true).size());

        // Added after the first load, so only the query made for yesterday can find it; the
        // seventh strip entry is the one that loads it.
        LCSDK_RestApi.getInstance().addAlarmMessage("SN-AMY", "0", 99, "human", daysAgo(1, 30), null, false);
        ((android.view.ViewGroup) strip).getChildAt(6).performClick();
        idle();
        // The day click replaced the child, so it is fetched again.
        final AlarmMessageFragmentChild_pad yesterday = child(activity);
        settle(() -> yesterday.hasItems());
        assertEquals(1, rows(yesterday));
        assertEquals("Human detected", text(row(yesterday, 0), R.id.message_tv));
        // Its row heads the day with Yesterday.
        assertEquals("Yesterday", text(((android.view.ViewGroup) row(yesterday, 0).findViewById(R.id.list_header_container)).getChildAt(0), R.id.text));
    }

    @Test
    public void pullingUpFetchesTheOlderPageBeyondTheFirstHundred() throws Exception {
        // 105 messages: the first load stops at 100, the newest ones; pulling from the end fetches
        // the older 5, ids 201 to 205, and the cache grows to match.
        cloud("ben", "SN-BEN", 200, 105);
        CCTVMainActivity activity = start();
        final AlarmMessageFragmentChild_pad child = open(activity, "SN-BEN", null);
        assertEquals(100, rows(child));

        pull(child).pullFromEnd();
        settle(() -> rows(child) == 105);

        assertEquals(105, rows(child));
        assertEquals(105, AlarmMessageProvider.getInstance().getCachedAlarmMessages(true).size());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheWholeDayOnCloudAndCache() throws Exception {
        cloud("cid", "SN-CID", 400, 3);
        CCTVMainActivity activity = start();
        final AlarmMessageFragmentChild_pad child = open(activity, "SN-CID", null);
        View page = page(activity).getView();

        // The title text enters edit mode; with nothing ticked, delete stays disabled.
        page.findViewById(R.id.title_right_txt).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.include_menu).getVisibility());
        assertFalse(page.findViewById(R.id.menu_delete_btn).isEnabled());
        // In edit mode the back button ticks every row, which enables delete.
        page.findViewById(R.id.title_back).performClick();
        idle();
        assertTrue(page.findViewById(R.id.menu_delete_btn).isEnabled());
        page.findViewById(R.id.menu_delete_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirm dialog's positive button, waits for both the cloud and the list to
        // lose the day's messages.
        settle(() -> !LCSDK_RestApi.getInstance().hasAlarmMessage(401) && rows(child) == 0);

        assertFalse(LCSDK_RestApi.getInstance().hasAlarmMessage(403));
        assertEquals(0, rows(child));
        assertTrue(AlarmMessageProvider.getInstance().getCachedAlarmMessages(true).isEmpty());
        // After the delete, edit mode ends and the empty view shows.
        assertEquals(View.GONE, page.findViewById(R.id.include_menu).getVisibility());
        assertEquals(View.VISIBLE, child.getView().findViewById(R.id.message_empty).getVisibility());
    }

    @Test
    public void editModeDeletesOneTickedMessageAndMarksAnotherRead() throws Exception {
        cloud("dan", "SN-DAN", 500, 3);
        CCTVMainActivity activity = start();
        final AlarmMessageFragmentChild_pad child = open(activity, "SN-DAN", null);
        View page = page(activity).getView();

        page.findViewById(R.id.title_right_txt).performClick();
        idle();
        // Ticks row 0, the newest, id 503; after the delete 501 and 502 stay on the cloud and in
        // the cache.
        tap(child, 0);
        assertTrue(page.findViewById(R.id.menu_delete_btn).isEnabled());
        page.findViewById(R.id.menu_delete_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> rows(child) == 2);

        assertFalse(LCSDK_RestApi.getInstance().hasAlarmMessage(503));
        assertTrue(LCSDK_RestApi.getInstance().hasAlarmMessage(502));
        assertEquals(2, AlarmMessageProvider.getInstance().getCachedAlarmMessages(true).size());

        // Re-entering edit mode and ticking row 0, now 502, then marking sends a read mark to the
        // cloud and hides that row's unread mark; 501 below stays unread.
        page.findViewById(R.id.title_right_txt).performClick();
        idle();
        tap(child, 0);
        page.findViewById(R.id.menu_mark_btn).performClick();
        settle(() -> LCSDK_RestApi.getInstance().isAlarmMessageRead(502));
        assertTrue(LCSDK_RestApi.getInstance().isAlarmMessageRead(502));
        settle(() -> row(child, 0).findViewById(R.id.mark_img).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(child, 0).findViewById(R.id.mark_img).getVisibility());
        assertEquals(View.VISIBLE, row(child, 1).findViewById(R.id.mark_img).getVisibility());
    }

    @Test
    public void aSharedDevicesMessagesCannotBeDeleted() throws Exception {
        cloud("eve", "SN-EVE", 600, 2);
        // Share state 1 marks the device as shared: the edit button is hidden and a long press is
        // not taken, so nothing is deleted.
        LCSDK_RestApi.getInstance().setShareState("eve", "SN-EVE", 1);
        CCTVMainActivity activity = start();
        AlarmMessageFragmentChild_pad child = open(activity, "SN-EVE", null);

        assertEquals(View.INVISIBLE, page(activity).getView().findViewById(R.id.title_right_txt).getVisibility());
        ListView list = list(child);
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row(child, 0), 1, 1));
        assertTrue(LCSDK_RestApi.getInstance().hasAlarmMessage(602));
    }

    @Test
    public void aRefusedDeleteKeepsTheMessagesAndSaysSo() throws Exception {
        cloud("fay", "SN-FAY", 700, 2);
        CCTVMainActivity activity = start();
        final AlarmMessageFragmentChild_pad child = open(activity, "SN-FAY", null);

        // A long press returns true and opens the confirm dialog.
        assertTrue(list(child).getOnItemLongClickListener().onItemLongClick(list(child), row(child, 0), 1, 1));
        // Registers the account again with a token other than the one the login holds, after which
        // the confirmed delete is expected to fail with a toast.
        LCSDK_RestApi.getInstance().addAccount("fay", "renewed");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> activity.getString(R.string.message_message_deletefailed).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(activity.getString(R.string.message_message_deletefailed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(child));
        assertTrue(LCSDK_RestApi.getInstance().hasAlarmMessage(702));
    }

    @Test
    public void tappingAMotionAlarmOpensItsLocalDetailAndMarksItRead() throws Exception {
        cloud("gus", "SN-GUS", 800, 1);
        CCTVMainActivity activity = start();
        AlarmMessageFragmentChild_pad child = open(activity, "SN-GUS", null);

        // The extra wait puts this tap well after any earlier one.
        Thread.sleep(600);
        tap(child, 0);
        idle();

        assertTrue(right(activity) instanceof LocalPusDetailFragment_pad);
        String time = TimeUtils.formatMillis(TimeUtils.parseDate(today(1), "yyyyMMdd'T'HHmmss").getTime(), "yyyy-MM-dd HH:mm:ss");
        // The detail gets one string joined by :: from channel name, device name, channel id,
        // alarm type and time.
        assertEquals("Gate::Yard NVR::0::videoMotion::" + time, right(activity).getArguments().getString("msg"));
        // Opening it marks the cached message read.
        assertEquals(UniAlarmMessageInfo.ReadType.Readed, AlarmMessageProvider.getInstance().getCachedAlarmMessages(true).get(0).getReadType());
    }

    @Test
    public void tappingAGeneralOrALinkedAccessPointAlarmOpensItsPage() throws Exception {
        // With a count of zero only the account and device are made; the one faceDetect alarm is
        // added by hand.
        cloud("hal", "SN-HAL", 900, 0);
        LCSDK_RestApi.getInstance().addAlarmMessage("SN-HAL", "0", 901, "faceDetect", today(1), null, false);
        CCTVMainActivity activity = start();
        AlarmMessageFragmentChild_pad child = open(activity, "SN-HAL", null);
        tap(child, 0);
        // getNextStartedActivity returns the started intents in order, so each check takes the one
        // its own tap started.
        Intent general = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), general.getComponent().getClassName());
        assertTrue(general.getBooleanExtra("general_message_detail", false));

        // A second account takes over the login; its message has the last flag set, and the
        // channel is opened with child type Ap.
        cloud("ida", "SN-IDA", 900, 0);
        LCSDK_RestApi.getInstance().addAlarmMessage("SN-IDA", "0", 909, "magnetomerAlarm", today(2), null, true);
        Thread.sleep(600);
        child = open(activity, "SN-IDA", "Ap");
        tap(child, 0);
        Intent linkage = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), linkage.getComponent().getClassName());
        assertEquals(909, ((UniAlarmMessageInfo) linkage.getSerializableExtra("MESSAGE_INFO")).getId());
    }

    @Test
    public void aNewPushOfTheChannelShowsTheBannerWhichRefreshes() throws Exception {
        cloud("jon", "SN-JON", 1000, 1);
        CCTVMainActivity activity = start();
        final AlarmMessageFragmentChild_pad child = open(activity, "SN-JON", null);
        View banner = child.getView().findViewById(R.id.unknow_new_layout);

        // A push for channel 5 of the same device is not for this channel, so the banner stays
        // hidden.
        new MessageCenterEvent("event_message_new_alarm_message", "{\"deviceId\":\"SN-JON\",\"channelId\":\"5\"}").post();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        LCSDK_RestApi.getInstance().addAlarmMessage("SN-JON", "0", 1002, "human", today(2), null, false);
        // A push for channel 0 shows the banner with the count of new messages, here 1.
        new MessageCenterEvent("event_message_new_alarm_message", "{\"deviceId\":\"SN-JON\",\"channelId\":\"0\"}").post();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.message_message_list_newmsgandclickedupdate, 1),
                text(child.getView(), R.id.unknow_message_num));

        // The banner reloads the list, which brings the human alarm at 00:02:00 to the top, and
        // then hides.
        banner.performClick();
        settle(() -> rows(child) == 2);
        assertEquals(2, rows(child));
        assertEquals("Human detected", text(row(child, 0), R.id.message_tv));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rowsShowTheDayHeaderTheThumbnailAndTheUnreadMark() throws Exception {
        cloud("kim", "SN-KIM", 1100, 1);
        // Only id 1102, the newest and so row 0, has a thumbnail.
        LCSDK_RestApi.getInstance().addAlarmMessage("SN-KIM", "0", 1102, "videoMotion", today(2), "file:///thumbs/2.jpg", false);
        CCTVMainActivity activity = start();
        AlarmMessageFragmentChild_pad child = open(activity, "SN-KIM", null);

        View first = row(child, 0);
        // The day header shows only on the first row of the day.
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_header_container).getVisibility());
        assertEquals("Today", text(((android.view.ViewGroup) first.findViewById(R.id.list_header_container)).getChildAt(0), R.id.text));
        assertEquals(View.GONE, row(child, 1).findViewById(R.id.list_header_container).getVisibility());
        assertEquals("file:///thumbs/2.jpg", first.findViewById(R.id.icon_view).getTag(R.id.message_module_image_url));
        assertNull(row(child, 1).findViewById(R.id.icon_view).getTag(R.id.message_module_image_url));
        assertEquals(View.VISIBLE, first.findViewById(R.id.mark_img).getVisibility());
        // An unread row shows the mark, and the arrow is hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.arrow_img).getVisibility());
    }

    @Test
    public void latestMessageRowsShowTheChannelTheKindAndAnUnreadBadge() {
        CCTVMainActivity activity = start();
        List<UniChannelLatestMessageInfo> latest = new ArrayList<UniChannelLatestMessageInfo>();
        // Counts of 120 and 0 test the badge cap and the empty case.
        for (int unread : new int[]{120, 0}) {
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setName("Porch");
            info.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
            info.setAlarmMessageType("human");
            info.setUnReadCount(unread);
            latest.add(info);
        }
        // Built directly with the activity as context, so no cloud call is needed.
        ChannelMessageAdapter adapter = new ChannelMessageAdapter(R.layout.message_module_listitem_channel_msg_pad, latest, activity, null);
        FrameLayout parent = new FrameLayout(activity);

        View many = adapter.getView(0, null, parent);
        assertEquals("Porch", text(many, R.id.channel_name_tv));
        assertEquals("Human detected", text(many, R.id.message_tv));
        // Counts over 99 read 99+.
        assertEquals("99+", text(many, R.id.badge_view));
        assertEquals(View.VISIBLE, many.findViewById(R.id.badge_view).getVisibility());
        // A zero count hides the badge.
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.badge_view).getVisibility());
    }
}
