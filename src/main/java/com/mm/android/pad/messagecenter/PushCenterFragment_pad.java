/*
 * Hosts a pad message page with two tabs, local and cloud, by swapping child fragments into
 * R.id.push_content. The local tab shows one PushFragment_pad created in initViews. The cloud tab
 * shows a MessageLoginFragment_pad when getUsername(3) is empty, and otherwise a
 * MessageCenterFragment_pad that is reused across switches. A popup opened from the filter button
 * applies a message mode to whichever tab is selected, and the subscribe and delete buttons post
 * Action events. EventBus events either return the page to the local tab or toggle the subscribe
 * button, and one onClick handles the buttons, the popup items and those event-driven switches.
 */
package com.mm.android.pad.messagecenter;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.messagemodulepad.ui.MessageCenterFragment_pad;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginStateEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageResetEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment_pad extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across view recreation so onCreateView can detach and return the same tree instead of
     * inflating again; the view fields below are bound once from it in initViews.
     */
    private View rootView;
    private View cloudTab;
    private TextView localModeText;
    private View localTab;
    private View titleBack;
    private View titleDelete;

    private PushFragment_pad pushFragment;
    /**
     * The child fragment most recently placed in R.id.push_content, updated together with every
     * replace transaction.
     */
    private Fragment currentFragment;

    private TextView localText;
    private TextView accountText;
    private View localLine;
    private View accountLine;
    /**
     * Built once in initPopupWindow; its items route back to onClick, and onPause dismisses it so
     * it does not stay open over a paused page.
     */
    private PopupWindow filterPopup;
    private View boxMessageLayout;
    private View vtoMessageView;
    /**
     * Created on the first switch to the cloud tab with a username present, then reused, so its
     * messageType filter survives later tab switches.
     */
    private MessageCenterFragment_pad messageCenterFragment;
    private View subscribeView;
    private View cloudModeView;
    /**
     * True only while onMessageEvent drives onClick, so that call bypasses the fast-click guard;
     * the finally block clears it even if the switch throws.
     */
    private boolean switchFromEvent;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Reset, login and logout bring the page back to the local tab, but only while it is
        // visible. The switch goes through onClick, but skips its fast-click check. It does
        // nothing when the local tab is already selected.
        if (event instanceof MessageResetEvent
                || event instanceof LoginStateEvent
                || event instanceof LogoutEvent) {
            if (isVisible()) {
                switchFromEvent = true;
                try {
                    onClick(localTab);
                } finally {
                    switchFromEvent = false;
                }
            }
        } else if(event instanceof Action){
            // Only the "show_subscribe_action" code is handled, reading a boolean of the same name
            // from the action's bundle to show or hide the subscribe button.
            if("show_subscribe_action".equals(event.getCode())){
                setSubscribeVisible(((Action)event).getBundle().getBoolean("show_subscribe_action"));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained rootView may still be attached to the previous container, so it is detached
        // before being returned again; skipping initViews also keeps the existing child fragment
        // and popup.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.push_center_layout_pad, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    private void initViews(View rootView) {
        cloudModeView = rootView.findViewById(R.id.cloud_mode);
        localModeText = (TextView) rootView.findViewById(R.id.local_mode);
        // With "usca" true in the arguments, the cloud tab is hidden and the title reads as an
        // event list; with no arguments, or the flag false, the title is the message center.
        if (getArguments() != null && getArguments().getBoolean("usca", false)){
            cloudModeView.setVisibility(View.GONE);
            localModeText.setText(R.string.fun_event_list);
        } else {
            localModeText.setText(R.string.fun_message_center);
        }

        cloudTab = rootView.findViewById(R.id.cloud);
        localTab = rootView.findViewById(R.id.local);
        titleBack = rootView.findViewById(R.id.title_back);
        titleBack.setVisibility(View.GONE);
        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        rootView.findViewById(R.id.title_filter).setOnClickListener(this);
        titleDelete = rootView.findViewById(R.id.title_delete);
        titleDelete.setOnClickListener(this);
        subscribeView = rootView.findViewById(R.id.push_center_subscribe);
        subscribeView.setOnClickListener(this);

        pushFragment = new PushFragment_pad();
        // 设置PushFragment不显示标题

        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        currentFragment = pushFragment;
        transaction.replace(R.id.push_content, pushFragment);
        // commitAllowingStateLoss lets the replace go through even after the host's state has been
        // saved, at the cost of the change not being restored with that state.
        transaction.commitAllowingStateLoss();

        // The filter branches in onClick use boxMessageLayout and vtoMessageView, which only this
        // call fills.
        initPopupWindow();

        //init tab
        localTab.setSelected(true);
        localText = (TextView) rootView.findViewById(R.id.local_text);
        accountText = (TextView) rootView.findViewById(R.id.account_text);
        localLine = rootView.findViewById(R.id.local_line);
        accountLine = rootView.findViewById(R.id.account_line);
        // Passing 1 applies the local styling; localText and the other tab views must already be
        // bound above, because this call dereferences them.
        updateTabStyle(1);


    }

    @Override
    public void onPause() {

        // Dismissing before super.onPause keeps the popup from staying attached to a page that is
        // no longer in front.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        // This check also covers the popup items, but not the tab switches fired from onMessageEvent.
        if (!switchFromEvent && CommonUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.title_back:
                CommonUtils.refreshHostActivity(this);
                break;
            case R.id.title_delete:
                Action dAction = new Action("delete_message_action");
                dAction.post();
                break;
            case R.id.title_filter:
                // On the local tab, the box row is shown and the VTO row takes the middle
                // background. The popup's left edge is placed 78dp left of the button's centre and
                // its top 44dp below the button's top. For example, a button at x=600 with width
                // 80, with dp2px(78) giving 156, puts the popup at x=600+40-156=484.
                if (localTab.isSelected()) {
                    //local message
                    boxMessageLayout.setVisibility(View.VISIBLE);
                    vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    filterPopup.showAtLocation(v, Gravity.NO_GRAVITY,
                            location[0] + v.getWidth() / 2 - CommonUtils.dp2px(getActivity(), 78), location[1] + CommonUtils.dp2px(getActivity(), 44));
                } else {
                    // On the cloud tab, the popup opens only when getUsername(3) is non-empty. The
                    // box row is hidden, so the VTO row becomes the last row and takes the bottom
                    // background.
                    if (!TextUtils.isEmpty(AccountConfig.getAccountProvider().getUsername(3))) {
                        //cloud message , have account
                        boxMessageLayout.setVisibility(View.GONE);
                        vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        filterPopup.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] + v.getWidth() / 2 - CommonUtils.dp2px(getActivity(), 78), location[1] + CommonUtils.dp2px(getActivity(), 44));
                    }
                }
                break;
            // popup click
            case R.id.push_all_message:
                // The four items map to modes 0 to 3 in the order all, camera, VTO, box. The local
                // tab forwards the mode to pushFragment. The cloud tab changes messageType only
                // when it differs, then clears, resets the query and reloads, so picking the
                // current filter again costs no reload. Without a messageCenterFragment the choice
                // is dropped, but the popup still closes.
                if (localTab.isSelected()) {
                    pushFragment.setMessageMode(0);
                } else {
                    if (messageCenterFragment != null) {
                        if (messageCenterFragment.messageType != 0) {
                            messageCenterFragment.messageType = 0;
                            messageCenterFragment.clearMessages();
                            messageCenterFragment.resetQuery();
                            messageCenterFragment.loadMessages();
                        }
                    }
                }
                filterPopup.dismiss();
                break;
            case R.id.push_camera_message:
                if (localTab.isSelected()) {
                    pushFragment.setMessageMode(1);
                } else {
                    if (messageCenterFragment != null) {
                        if (messageCenterFragment.messageType != 1) {
                            messageCenterFragment.messageType = 1;
                            messageCenterFragment.clearMessages();
                            messageCenterFragment.resetQuery();
                            messageCenterFragment.loadMessages();
                        }
                    }
                }
                filterPopup.dismiss();
                break;
            case R.id.push_vto_message:
                if (localTab.isSelected()) {
                    pushFragment.setMessageMode(2);
                } else {
                    if (messageCenterFragment != null) {
                        if (messageCenterFragment.messageType != 2) {
                            messageCenterFragment.messageType = 2;
                            messageCenterFragment.clearMessages();
                            messageCenterFragment.resetQuery();
                            messageCenterFragment.loadMessages();
                        }
                    }
                }
                filterPopup.dismiss();
                break;
            case R.id.push_box_message:
                if (localTab.isSelected()) {
                    pushFragment.setMessageMode(3);
                } else {
                    if (messageCenterFragment != null) {
                        if (messageCenterFragment.messageType != 3) {
                            messageCenterFragment.messageType = 3;
                            messageCenterFragment.clearMessages();
                            messageCenterFragment.resetQuery();
                            messageCenterFragment.loadMessages();
                        }
                    }
                }
                filterPopup.dismiss();
                break;
            // The delete button reappears, and pushFragment is given a new bundle holding only
            // hidden_title, so host arguments such as "usca" that were passed to it in initViews
            // are not passed again here.
            case R.id.local:
                if (!localTab.isSelected()) {
                    localTab.setSelected(true);
                    cloudTab.setSelected(false);
                    updateTabStyle(1);
                    titleDelete.setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    Bundle mBundleNotitle = new Bundle();
                    mBundleNotitle.putBoolean("hidden_title", true);
                    pushFragment.setArguments(mBundleNotitle);
                    currentFragment = pushFragment;
                    transaction.replace(R.id.push_content, pushFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.cloud:
                // The cloud tab hides delete. With no username from getUsername(3), it shows
                // MessageLoginFragment_pad with "from" set to 5 and hides subscribe. Otherwise it
                // calls loadMessages on the cloud fragment before placing it, then shows
                // subscribe.
                if (!cloudTab.isSelected()) {
                    localTab.setSelected(false);
                    cloudTab.setSelected(true);
                    updateTabStyle(-1);
                    titleDelete.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(AccountConfig.getAccountProvider().getUsername(3))) {
                        Fragment mNowTodoFragment = new MessageLoginFragment_pad();
                        Bundle noTitle = new Bundle();
                        noTitle.putInt("from", 5);
                        mNowTodoFragment.setArguments(noTitle);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        currentFragment = mNowTodoFragment;
                        transaction.replace(R.id.push_content, mNowTodoFragment);
                        transaction.commitAllowingStateLoss();
                        setSubscribeVisible(false);
                    } else {
                        if (messageCenterFragment == null) {
                            messageCenterFragment = new MessageCenterFragment_pad();
                        }
                        messageCenterFragment.loadMessages();
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        currentFragment = messageCenterFragment;
                        transaction.replace(R.id.push_content, messageCenterFragment);
                        transaction.commitAllowingStateLoss();
                        setSubscribeVisible(true);
                    }
                }
                break;
            case R.id.push_center_subscribe:
                // Both branches post "message_3page_action" with the subscribe flag. The cloud
                // branch adds "type" 1 and posts only when getUsername(3) is non-empty, so on the
                // cloud tab without an account the click does nothing.
                if(localTab.isSelected()){
                    Bundle bundle = new Bundle();
                    bundle.putString("message_3page_flag_key", "message_subscribe_flag");
                    Action action = new Action("message_3page_action",bundle);
                    action.post();
                }else{
                    if (!TextUtils.isEmpty(AccountConfig.getAccountProvider().getUsername(3))) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type",1);
                        bundle.putString("message_3page_flag_key", "message_subscribe_flag");
                        Action action = new Action("message_3page_action",bundle);
                        action.post();
                    }
                }

                break;
            // This popup layout item only closes the popup, without changing any mode.
            case R.id.device_manager_add_device_type_layout:
                filterPopup.dismiss();
                break;
        }
    }

    private void initPopupWindow() {
        // The width is fixed at 153dp converted to pixels, and the height wraps the content. The
        // transparent background drawable together with outside touch lets a tap outside the popup
        // dismiss it.
        filterPopup = new PopupWindow(CommonUtils.dp2px(getActivity(), 153), ViewGroup.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_manager_filter_type_pop_pad, null);
        filterPopup.setContentView(popView);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        popView.findViewById(R.id.push_all_message).setOnClickListener(this);
        popView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        popView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        popView.findViewById(R.id.push_box_message).setOnClickListener(this);
        popView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        // Held so the filter handler can hide the box row and restyle the VTO row depending on the
        // selected tab.
        boxMessageLayout = popView.findViewById(R.id.push_box_message_layout);
        vtoMessageView = popView.findViewById(R.id.push_vto_message);
    }


    /**
     * Any index other than 1 applies the account styling; onClick passes -1 for the cloud tab. The
     * selected tab gets the main body text colour and a visible underline, and the other gets
     * white text and a transparent line. getActivity() must be non-null when this is called.
     */
    protected void updateTabStyle(int index) {
        if (index == 1) {

            localText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
            localLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));

            accountText.setTextColor(getActivity().getResources().getColor(R.color.white));
            accountLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        } else {

            localText.setTextColor(getActivity().getResources().getColor(R.color.white));
            localLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

            accountText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
            accountLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
        }
    }

    /**
     * Called from the switch to the cloud tab and from show_subscribe_action events; switching to
     * the local tab leaves the subscribe button as it was.
     */
    private void setSubscribeVisible(boolean show) {
        if (show) {
            subscribeView.setVisibility(View.VISIBLE);
        } else {
            subscribeView.setVisibility(View.GONE);
        }
    }
}
