/*
 * Binds alarm messages to rows of a swipeable list grouped under sticky day headers, and tracks
 * which messages are checked in edit mode. Selection lives in selectedMap, keyed by message id,
 * together with the allSelected flag. setEditMode, selectAll and each row's checkbox listener
 * write that state, and getSelectedMessages and deleteSelected read it back against the shared
 * messages list. Each row shows a time, a type label, a thumbnail or type icon and an unread mark,
 * and getHeaderId groups rows by local calendar day for getHeaderView to label. deviceName, which
 * thumbnail loading uses, is set only by refreshDeviceName.
 */
package com.mm.android.messagemodulepad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.helper.MessageFilterHelper;
import com.mm.android.messagemodule.helper.MessageTypeHelper;
import com.mm.android.messagemodule.provider.ChildTypeHelper;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.TimeFormatUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmMessageAdapter extends CommonSwipeAdapter<UniAlarmMessageInfo> implements StickyListHeadersAdapter {

    /**
     * Field initializers run after the superclass constructor, so this refers to the same list
     * object as the inherited dataList at that point; removals through messages act on that
     * object.
     */
    private List<UniAlarmMessageInfo> messages = dataList;

    public boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Holds only ids of checked messages: an id is removed when it is unchecked, and every value
     * stored is true.
     */
    private HashMap<Long, Boolean> selectedMap = new HashMap<Long, Boolean>();
    private boolean swipeEnabled = true;

    /**
     * These view tag keys record the thumbnail URL and device name last loaded into a row's image,
     * so rebinding can skip an image that has not changed.
     */
    private final int thumbUrlTagId = R.id.message_module_image_url;
    private final int deviceNameTagId = R.id.message_module_password;

    private String deviceSn;
    private String deviceName;
    private DisplayImageOptions imageOptions;

    private AlarmMessageActivity activity;

    /**
     * activity is set only when the context is an AlarmMessageActivity; otherwise it stays null.
     */
    public AlarmMessageAdapter(int itemLayoutId, List<UniAlarmMessageInfo> dataList, String deviceSn, Context context, CommonSwipeAdapter.OnSwipeMenuListener listener) {
        super(itemLayoutId, dataList, context, listener);
        this.deviceSn = deviceSn;
        imageOptions = createImageOptions();
        if (context instanceof AlarmMessageActivity) {
            activity = (AlarmMessageActivity) context;
        }
    }

    /**
     * The first message's device id decides the name used for every row, and a null or empty list
     * resets it to null. Nothing else assigns deviceName, so it stays null until this runs.
     */
    public void refreshDeviceName() {
        if (messages == null || messages.size() == 0)
            deviceName = null;
        else
            deviceName = getDeviceName(messages.get(0).getDeviceId());
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * The same placeholder shows while loading, for an empty URI and on failure, and loaded images
     * are cached both in memory and on disk.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hd_message_account_image_lock_bg_n)
                .showImageForEmptyUri(R.drawable.hd_message_account_image_lock_bg_n)
                .showImageOnFail(R.drawable.hd_message_account_image_lock_bg_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setEditMode(boolean editMode) {
        // Does nothing when the mode is unchanged. Leaving edit mode drops all checks and the
        // select-all flag, so entering it again starts with nothing selected. Either change
        // redraws the list so the checkboxes show or hide.
        if (editMode && this.editMode || !editMode && !this.editMode)
            return;
        if (editMode)
            this.editMode = true;
        else {
            this.editMode = false;
            this.selectedMap.clear();
            this.allSelected = false;
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        messages.removeAll(getSelectedMessages());
        notifyDataSetChanged();
    }

    /**
     * For each checked id this takes the first message in the list with that id. Ids with no
     * matching message are skipped, and the result follows the map's key order, not the list
     * order.
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedMessages() {
        ArrayList<UniAlarmMessageInfo> selectedMessages = new ArrayList<UniAlarmMessageInfo>();
        for (long id : selectedMap.keySet()) {
            for (UniAlarmMessageInfo message : messages) {
                if (message.getId() == id) {
                    selectedMessages.add(message);
                    break;
                }
            }
        }
        return selectedMessages;
    }

    public void selectAll(boolean selected) {
        // Checking all stores every current message id. Rows bound later while allSelected is
        // still true add their own ids in bindItemView.
        if (selected) {
            for (UniAlarmMessageInfo message : messages) {
                selectedMap.put(message.getId(), true);
            }
        } else {
            selectedMap.clear();
        }
        allSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // A row can be swiped only outside edit mode and only while setSwipeEnabled has not turned
        // swiping off.
        return !editMode && swipeEnabled;
    }

    @Override
    public void bindItemView(final CommonViewHolder container, UniAlarmMessageInfo item, int position, ViewGroup parent) {
        final UniAlarmMessageInfo message = getItem(position);
        final String alarmMessageType = message.getAlarmMessageType();

        TextView message_tv = (TextView) container.getView(R.id.message_tv);
        TextView time_tv = (TextView) container.getView(R.id.time_tv);
        CheckBox checkBox = (CheckBox) container.getView(R.id.delete_checkbox);
        CornerRectImageView imageView = (CornerRectImageView) container.getView(R.id.icon_view);

        ImageView arrow_img = (ImageView) container.getView(R.id.arrow_img);
        arrow_img.setVisibility(View.INVISIBLE);

        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ImageView mark_img = (ImageView) container.getView(R.id.mark_img);
        // The listener is attached before the setChecked calls below, so a recycled checkbox
        // reports to this row's message and not to the one it last showed. Any state change those
        // calls cause also passes through it, which keeps selectedMap and the row background in
        // step.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedMap.put(message.getId(), isChecked);
                    container.getConvertView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    selectedMap.remove(message.getId());
                    container.getConvertView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
                }
                // Unchecking a row, or any count of checked rows below the row count, clears the
                // select-all flag. Nothing in this listener sets the flag back to true.
                if (selectedMap.size() < getCount())
                    allSelected = false;
            }
        });

        // While select-all is on, each row adds its own id as it is bound, so the selection
        // reaches rows as they appear.
        if (allSelected) {
            selectedMap.put(message.getId(), true);
            checkBox.setChecked(true);
            container.getConvertView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else if (selectedMap != null && selectedMap.containsKey(message.getId())) {
            checkBox.setChecked(selectedMap.get(message.getId()));
            container.getConvertView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            checkBox.setChecked(false);
            container.getConvertView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
        }

        time_tv.setText(TimeFormatUtils.format(message.getTime(), "HH:mm:ss"));

        String msgType = message.getAlarmMessageType();
        // App type 1 maps alarm types to fixed text keys
        if (AccountConfig.getAppProvider().getAppType() == 1) {
            // videoMotion and mobileDetect share one key, as do the three call types. A type that
            // matches none of these branches keeps its raw string as the key.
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
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(message.getAlarmMessageType())) {
                msgType = "IntrusionAlarm";
            }
        } else {
            // Outside app type 1, MessageTypeHelper derives the key from the whole message, not
            // just its type string.
            msgType = MessageTypeHelper.getAlarmTypeKey(context, message);
        }
        message_tv.setText(AccountConfig.getAppProvider().getAlarmTypeText(msgType));

        String thumbUrl = message.getThumbUrl();
        // A thumbnail is loaded only when the URL or the device name differs from what the view's
        // tags record, so rebinding the same row does not restart the load. The tags are written
        // before the load starts so the next bind sees the new pair.
        if (!TextUtils.isEmpty(thumbUrl)) {
            if (isThumbUrlChanged(imageView, thumbUrl) || isDeviceNameChanged(imageView, deviceName)) {
                imageView.setTag(thumbUrlTagId, thumbUrl);
                imageView.setTag(deviceNameTagId, deviceName);
                ImageLoader.getInstance().displayImage(thumbUrl, imageView, imageOptions, AccountConfig.getImageProvider().createLoadingListener(deviceName, message.getDeviceId()));
            }
        } else {
            // Without a URL the type icon is shown and the tags store the null or empty URL. A
            // later bind with a real URL then counts as changed and loads it.
            imageView.setImageResource(MessageTypeHelper.getAlarmTypeIcon(alarmMessageType));
            imageView.setTag(thumbUrlTagId, thumbUrl);
            imageView.setTag(deviceNameTagId, deviceName);
        }

        // Checkboxes take no space outside edit mode.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (!editMode) {
            // These checks currently have no visible effect
            message.hasLinkage();
            if (ChildTypeHelper.getChildType(deviceSn) != UniChannelLatestMessageInfo.ChildType.Ap
                    && ChildTypeHelper.getChildType(deviceSn) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
            }
            if (ChildTypeHelper.getChildType(deviceSn) == UniChannelLatestMessageInfo.ChildType.Channel
                    && MessageFilterHelper.isSupportedType(message.getAlarmMessageType())) {
            }
        }

        // Only messages whose read type is Readed hide the unread mark; every other read state
        // shows it.
        if (message.getReadType() == UniMessageInfo.ReadType.Readed) {
            mark_img.setVisibility(View.GONE);
        } else {
            mark_img.setVisibility(View.VISIBLE);
        }
    }

    private boolean isThumbUrlChanged(ImageView imageView, String thumbUrl) {
        // A missing tag counts as changed, so the first bind of a recycled view always loads its
        // image.
        return imageView.getTag(thumbUrlTagId) == null || !thumbUrl.equals(imageView.getTag(thumbUrlTagId));
    }

    private boolean isDeviceNameChanged(ImageView imageView, String deviceName) {
        return imageView.getTag(deviceNameTagId) == null || !deviceName.equals(imageView.getTag(deviceNameTagId));
    }

    private String getDeviceName(String deviceId) {
        // Falls back to the device id when the provider returns null or an empty string.
        String name = AccountConfig.getDevicePasswordProvider().getDevicePassword(deviceId);
        return !TextUtils.isEmpty(name) ? name : deviceId;
    }

    @Override
    public long getHeaderId(int position) {
        // Messages from the same local day share one header. getTime is in seconds, so it is
        // scaled to milliseconds and cut back to midnight in the default time zone. For example,
        // alarms at 08:15:02 and 23:59:59 on one day both return that day's midnight in epoch
        // milliseconds. A null item maps to 0.
        UniAlarmMessageInfo message = getItem(position);
        if (message == null)
            return 0;
        else {
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(message.getTime() * 1000l);
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);
            return startTime.getTime().getTime();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header is inflated only when convertView is null; a recycled header reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder = new HeaderViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.titleView.setText(getDateHeader(position));
        return convertView;
    }

    private String getDateHeader(int position) {
        UniAlarmMessageInfo message = getItem(position);
        // A null item gives empty header text. Otherwise the seconds timestamp is scaled to
        // milliseconds before formatDay sees it.
        return message == null ? "" : TimeFormatUtils.formatDay(context, message.getTime() * 1000L);
    }

    /**
     * Caches the header's title view so recycled headers skip findViewById.
     */
    static class HeaderViewHolder {
        TextView titleView;
    }
}
