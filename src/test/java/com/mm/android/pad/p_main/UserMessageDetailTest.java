/*
 * Opens a personal or system message in the main window's right pane and checks the detail page
 * once it has loaded the message by id through getUserMessage. show() posts the detail event with
 * an info that carries only the id. Title, content, time and link therefore all come from the
 * record seeded with addUserMessage. The tests check that the type, device and channel of that
 * record govern whether a buy row shows and which route bundle is tagged on its text.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageContentFragment;
import com.mm.android.messagemodulepad.ui.DetailUserMessageFragment;
import com.mm.android.mobilecommon.dmss.message.UserMessageEvent;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.provider.AccountConfig;
import com.mm.logic.utility.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A personal or system message in the right pane, opened as the personal-message list would open
 * it (UserMessageEvent.ACTION_SHOW_DETAIL) and loaded from the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessageDetailTest extends MainFrameTestBase {

    /**
     * Only the id is set, as on a list entry before loading. After idle() the detail fragment sits
     * in the right pane, and waitFor holds until its progress bar is GONE, taken as the end of
     * loading. page is final so the lambda can capture it.
     */
    private View show(CCTVMainActivity activity, long id) throws Exception {
        UniUserPushMessageInfo listed = new UniUserPushMessageInfo();
        listed.setId(id);
        Bundle bundle = new Bundle();
        bundle.putBoolean("personal_message_detail", true);
        bundle.putSerializable(PersonalMessageContentFragment.KEY_MESSAGE_INFO, listed);
        new UserMessageEvent(UserMessageEvent.ACTION_SHOW_DETAIL, bundle).post();
        idle();
        final View page = right(activity).getView();
        waitFor(() -> page.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The expected time is built with the same TimeUtils.formatTime call, value and pattern, so it
     * matches whatever zone the test runs in. The route carries the channel as an int and the
     * channel id as serial + "$" + channel: SN-UNA with channel "1" gives SN-UNA$1.
     */
    @Test
    public void aStorageExpiryNoticeShowsWithItsBuyLink() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("una", "t-una");
        AccountConfig.getAccountProvider().setLoginInfo("una", "t-una");
        LCSDK_RestApi.getInstance().addDevice("una", "SN-UNA", "Hall", 0, 2);
        LCSDK_RestApi.getInstance().addUserMessage(71, "Cloud storage ends", "Your plan of channel 1 has ended.",
                "cloudStorageStrategyExpire", 1765000000L, "SN-UNA", "1");
        CCTVMainActivity activity = start();

        View page = show(activity, 71);

        assertTrue(right(activity) instanceof DetailUserMessageFragment);
        assertEquals(activity.getString(R.string.message_module_system), text(page, R.id.title_center));
        assertEquals("Cloud storage ends", text(page, R.id.tv_content_title));
        assertEquals(TimeUtils.formatTime(1765000000L, "yyyy/MM/dd HH:mm:ss"), text(page, R.id.tv_content_time));
        assertEquals("Your plan of channel 1 has ended.", text(page, R.id.tv_content));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_strategy_lv).getVisibility());
        assertEquals("Buy cloud storage", text(page, R.id.buy_strategy_tv));
        Bundle route = (Bundle) page.findViewById(R.id.buy_strategy_tv).getTag(R.id.message_module_hyperlink_route_params);
        assertEquals(1, route.getInt("CHANNEL_INDEX"));
        assertEquals("SN-UNA$1", route.getString("CHANNEL_UUID"));
    }

    /**
     * A share-plan notice routes by serial only (DEVICE_SNCODE), even though no device is bound to
     * this account. A second show in the same activity replaces the page, and a "system" message
     * hides the buy row.
     */
    @Test
    public void aSharePlanNoticeLinksTheDeviceAndOtherMessagesHaveNoLink() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("vic", "t-vic");
        AccountConfig.getAccountProvider().setLoginInfo("vic", "t-vic");
        LCSDK_RestApi.getInstance().addUserMessage(72, "Share plan ends", "Soon.", "shareStrategyDueExpire", 1765000000L, "SN-VIC", "0");
        LCSDK_RestApi.getInstance().addUserMessage(73, "Welcome", "Hello.", "system", 1765000000L, null, null);
        CCTVMainActivity activity = start();

        View page = show(activity, 72);
        assertEquals("Buy a share plan", text(page, R.id.buy_strategy_tv));
        assertEquals("SN-VIC", ((Bundle) page.findViewById(R.id.buy_strategy_tv).getTag(R.id.message_module_hyperlink_route_params)).getString("DEVICE_SNCODE"));

        page = show(activity, 73);
        assertEquals("Welcome", text(page, R.id.tv_content_title));
        assertEquals(View.GONE, page.findViewById(R.id.buy_strategy_lv).getVisibility());
    }

    /**
     * The notice names a device the account does not have. The page toasts device-not-found and
     * leaves no route bundle on the buy text, though the message itself still loads.
     */
    @Test
    public void aStorageNoticeOfAnUnknownChannelSaysTheDeviceIsNotFound() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("wes", "t-wes");
        AccountConfig.getAccountProvider().setLoginInfo("wes", "t-wes");
        LCSDK_RestApi.getInstance().addUserMessage(74, "Cloud storage ends", "Gone.", "cloudStorageStrategyExpire", 1765000000L, "SN-GONE", "0");
        CCTVMainActivity activity = start();

        View page = show(activity, 74);

        assertEquals(activity.getString(R.string.message_linkage_devicenotfound), ShadowToast.getTextOfLatestToast());
        assertEquals(null, page.findViewById(R.id.buy_strategy_tv).getTag(R.id.message_module_hyperlink_route_params));
    }
}
