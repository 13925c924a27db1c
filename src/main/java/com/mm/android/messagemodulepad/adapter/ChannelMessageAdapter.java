/*
 * Binds each channel's or device's latest alarm message to a swipeable list row showing a name,
 * recent-time text, type label, unread badge and cover image, and highlights one chosen row.
 * Whether a row can be swiped comes from the share state looked up through the device module. The
 * label mapping depends on legacyMode, which is fixed at construction from the app type. The cover
 * depends on the row's child type and, for channel rows, the device type.
 */
package com.mm.android.messagemodulepad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.helper.MessageTypeHelper;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeFormatUtils;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChannelMessageAdapter extends CommonSwipeAdapter<UniChannelLatestMessageInfo> {

    /**
     * -1 means no row is highlighted. setSelectedPosition redraws the list so both the old and new
     * rows repaint.
     */
    private int selectedPosition = -1;
    private DisplayImageOptions imageOptions;
    /**
     * Read once here, so a later change of app type does not affect an existing adapter.
     */
    private boolean legacyMode;

    public ChannelMessageAdapter(int messageItemLayoutId, List<UniChannelLatestMessageInfo> channelLatestMessages, Context context, CommonSwipeAdapter.OnSwipeMenuListener listener) {
        super(messageItemLayoutId, channelLatestMessages, context, listener);
        imageOptions = createImageOptions();
        legacyMode = AccountConfig.getAppProvider().getAppType() == 1;
    }

    /**
     * One placeholder covers loading, empty URI and failure, and covers are cached in memory and
     * on disk.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hd_message_account_image_bg_n)
                .showImageForEmptyUri(R.drawable.hd_message_account_image_bg_n)
                .showImageOnFail(R.drawable.hd_message_account_image_bg_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swipe defaults to on and stays on when the item is null, when the lookup returns null,
        // or when it throws one of the two caught exceptions. Otherwise it is on only when the
        // share state equals 4.
        boolean swipeEnabled = true;
        UniChannelLatestMessageInfo channelLatestMessage = getItem(position);
        if (channelLatestMessage != null) {
            try {
                // Child types are compared by ordinal. Ap rows are looked up as a whole device by
                // serial, and every other row as a channel of that device.
                if (channelLatestMessage.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
                    UniDeviceInfo deviceInfoBySnCode = (UniDeviceInfo) AccountConfig.getDeviceModule().getDeviceInfoBySnCode(channelLatestMessage.getDeviceId());
                    if (deviceInfoBySnCode != null)
                        swipeEnabled = deviceInfoBySnCode.getShareState() == 4;
                } else {
                    UniChannelInfo channel = (UniChannelInfo) AccountConfig.getDeviceModule().getChannelInfo(channelLatestMessage.getDeviceId(), channelLatestMessage.getChildId());
                    if (channel != null)
                        swipeEnabled = channel.getShareState() == 4;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (BusinessException e) {
                LogUtil.log("Nimbus_AlarmMessageChannelAdapter", "deviceId:" + channelLatestMessage.getDeviceId() + "  getChannelId:" + channelLatestMessage.getChildId());
                e.printStackTrace();
            }
        }
        return swipeEnabled;
    }

    @Override
    public void bindItemView(CommonViewHolder container, UniChannelLatestMessageInfo item, int position, ViewGroup parent) {
        final UniChannelLatestMessageInfo channelLatestMessage = getItem(position);
        final String alarmMessageType = channelLatestMessage.getAlarmMessageType();

        View root_layout = container.getView(R.id.root_layout);
        // Both branches set a background because row views are recycled and could otherwise keep a
        // stale highlight.
        if (selectedPosition == position) {
            root_layout.setBackgroundResource(R.color.color_common_all_list_bg_h);
        } else {
            root_layout.setBackgroundResource(R.color.color_common_all_list_bg_n);
        }
        BadgeView badgeView = (BadgeView) container.getView(R.id.badge_view);
        badgeView.setBadgePosition(5);
        CornerRectImageView imageView = (CornerRectImageView) container.getView(R.id.icon_badge_view);
        TextView name_tv = (TextView) container.getView(R.id.channel_name_tv);
        TextView message_tv = (TextView) container.getView(R.id.message_tv);
        TextView time_tv = (TextView) container.getView(R.id.time_tv);

        time_tv.setText(TimeFormatUtils.formatRecent(context, channelLatestMessage.getTime(), "HH:mm", null, "yy/MM/dd"));
        name_tv.setText(channelLatestMessage.getName());
        String msgType = channelLatestMessage.getAlarmMessageType();
        // Outside legacy mode the helper builds the key from the whole latest message. In legacy
        // mode fixed keys are used, and types matching no branch keep their raw string.
        if (!legacyMode)
            msgType = MessageTypeHelper.getLatestAlarmTypeKey(context, channelLatestMessage);
        else {
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType)) {
                msgType = "VideoMotion";
            } else if (UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
                msgType = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
                msgType = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(msgType)) {
                msgType = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(msgType)) {
                msgType = "LowBattery";
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(channelLatestMessage.getAlarmMessageType())) {
                msgType = "IntrusionAlarm";
            }
        }
        message_tv.setText(AccountConfig.getAppProvider().getAlarmTypeText(msgType));
        // Counts above 99 read "99+": for example, 150 becomes "99+" and 7 stays "7". A count of 0
        // is still written, but the badge is hidden below.
        badgeView.setText(channelLatestMessage.getUnReadCount() > 99 ? "99+" : String.valueOf(channelLatestMessage.getUnReadCount()));
        if (channelLatestMessage.getUnReadCount() > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        // Channel rows get a fixed cover for the two listed device types and otherwise load the
        // thumbnail. If the device lookup throws, device stays null and the thumbnail path is
        // used.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == channelLatestMessage.getChildType()) {
            UniDeviceInfo device = null;
            try {
                device = (UniDeviceInfo) AccountConfig.getDeviceModule().getDeviceInfoBySnCode(channelLatestMessage.getDeviceId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (device != null && device.getType() == UniDeviceInfo.DeviceType.SAM1000) {
                imageView.setImageResource(R.drawable.message_module_message_cover_alarmsystem);
            } else if (device != null && device.getType() == UniDeviceInfo.DeviceType.AD2) {
                imageView.setImageResource(R.drawable.message_cover_ad2);
            } else {
                // The loading listener receives the provider's value for the device, or the device
                // id when that value is null or empty.
                String deviceName = AccountConfig.getDevicePasswordProvider().getDevicePassword(channelLatestMessage.getDeviceId());
                deviceName = TextUtils.isEmpty(deviceName) ? channelLatestMessage.getDeviceId() : deviceName;
                ImageLoader.getInstance().displayImage(channelLatestMessage.getThumbUrl(), imageView, imageOptions,
                        AccountConfig.getImageProvider().createLoadingListener(deviceName, channelLatestMessage.getDeviceId()));
            }
        } else {
            // Rows of any other child type show an icon chosen from the alarm type and the row's
            // ap type instead of a thumbnail.
            imageView.setImageResource(MessageTypeHelper.getApAlarmTypeIcon(alarmMessageType, channelLatestMessage.getApType()));
        }
    }
}
