/*
 * Hosts the alarm-message screen on a pad: a date strip picks a day, and a non-swipeable pager
 * shows that day's message list through its adapter. The title bar toggles an edit mode in which
 * the back button becomes a select-all toggle and a delete/mark menu replaces the date strip.
 * Child pages and this fragment stay in sync only through MessageCenterEvent posts on the default
 * EventBus. Child pages report selection counts and edit permission, and this fragment posts the
 * edit state, select-all, delete and mark commands. The adapter must be created in onCreate before
 * initView attaches it to the pager.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.messagemodulepad.adapter.AlarmMessageFragmentPagerAdapter_pad;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警消息页面，添加此页面时，必须传递channelName、id（可能是deviceSnyChannelId，sn|channelId）
 */
public class AlarmMessageFragment_pad extends BaseMvpFragment implements  View.OnClickListener, MessageDateView.OnDayChangeListener{

    /**
     * 通道、报警源名（展示到标题）
     */
    private String                                channelName;

    /**
     * 标题栏中间TextView
     */
    private TextView                              titleText;

    /**
     * 标题栏中间整体布局（包括TextView）
     */
    private View                                  centerLayout;

    /**
     * 标题栏返回键、全选键
     */
    private Button                                backButton;

    /**
     * 标题栏编辑或者取消编辑键
     */
    private Button                                rightButton;

    /**
     * 是否处于编辑模式
     */
    private boolean                               editMode        = false;

    /**
     * 编辑模式下菜单
     */
    private View                                  menuLayout;

    /**
     *  消息列表滚动区域
     */
    private ViewPagerNoCache viewPager;

    /**
     *  日期展示view
     */
    private MessageDateView dateView;

    /**
     * 删除按钮
     */
    private View                                  deleteButton;

    /**
     * 标记已读按钮
     */
    private View                                  markButton;

    /**
     * 消息页面列表Adapter
     */
    private AlarmMessageFragmentPagerAdapter_pad pagerAdapter;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        // Only message-center events are handled here; any other event has already been passed to
        // the base class.
        if(!(event instanceof MessageCenterEvent)){
            return;
        }

        switch (event.getCode()){
            // A partial selection clears the select-all check, and delete/mark are usable only
            // while at least one item is selected; e.g. 3 of 5 selected clears the check and
            // enables both buttons, while 0 of 5 disables them.
            case "event_message_selectcount_change": // 选中数量变化
                if (((MessageCenterEvent) event).getSelectedCount() < ((MessageCenterEvent) event).getTotalCount()) {
                    // 取消全选
                    refreshSelectAll(false);
                }
                if (((MessageCenterEvent) event).getSelectedCount() > 0) {
                    UIUtils.setViewEnabled(true, deleteButton, markButton);
                } else {
                    UIUtils.setViewEnabled(false, deleteButton, markButton);
                }
                break;
            case "event_message_exit_editmode": // 退出编辑状态
                // Passes false so leaving edit mode here does not post another editmode event back
                // to the child pages.
                exitEditMode(false);
                break;
            case "event_message_sweep_enable":
                // The bundle's "enable" flag decides whether the edit button is shown; a missing
                // bundle leaves the button as it is.
                Bundle b = ((MessageCenterEvent) event).getBundle();
                if (rightButton != null && b != null) {
                    boolean visible = b.getBoolean("enable");
                    rightButton.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
                }
                break;
            case "event_message_allow_editmode": // 允许进入编辑模式
                rightButton.setEnabled(true);
                break;
            case "event_message_forbid_editmode": // 禁止进入编辑模式
                rightButton.setEnabled(false);
                break;
            case "event_message_new_alarm_message_refresh":
                if (dateView != null) {
                    // The date strip rebuilds its dates when a new alarm arrives; the returned
                    // position is not used to switch pages here.
                    dateView.refreshDates();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is required; channelName is kept for the title text set later in
        // initTitleBar.
        channelName = getArguments().getString("CHANNEL_NAME");
        // 获取页面申明时传过来的参数
        String deviceSnyChannelId = getArguments().getString(AlarmMessageFragment.DEVICE_SNY_CHANNEL_ID);
        String deviceType = getArguments().getString(AlarmMessageFragment.DEVICE_TYPE);
        String channelId = getArguments().getString("deviceType");


        // The adapter is built here, before initView runs, because initView sets it on the pager
        // and selects the first page through it.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter_pad(getChildFragmentManager(), deviceSnyChannelId, deviceType, channelId,channelName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_activity_alarm_message_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        // 初始化标题栏
        initTitleBar(view);
        // 初始化编辑菜单栏
        initMenuBar(view);

        // 初始化消息列表
        viewPager = (ViewPagerNoCache) view.findViewById(R.id.alarm_message_viewpager);

        dateView = (MessageDateView) view.findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        // Only the day strip is used; the month view is turned off.
        dateView.setNeedMouthView(false);

        // Swiping is disabled, so pages change only when a day is chosen in the date view.
        viewPager.setScrollEnabled(false);
        viewPager.setAdapter(pagerAdapter);

        // The position returned by refreshDates picks both the date given to the adapter and the
        // page shown.
        selectDatePage(dateView.refreshDates());
    }

    @Override
    protected void initPresenter() {
        // 此页不使用Presenter
    }

    @Override
    protected void initData() {
        // 此页无需加载数据
    }

    @Override
    public void onDestroy() {
        // 通知报警消息页面已结束
        EventBus.getDefault().post(new MessageCenterEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     * @param root 根布局
     */
    private void initTitleBar(View root) {
        /**
         * 返还按钮
         */
        backButton = (Button) root.findViewById(R.id.title_back);
        // Outside edit mode the back button has no background; updateBackButton swaps in the
        // check-all drawable only while editing.
        backButton.setBackgroundResource(0);
        /**
         * 右侧按钮，编辑或取消按钮
         */
        rightButton = (Button) root.findViewById(R.id.title_right_txt);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleText = (TextView) root.findViewById(R.id.title_center);
        titleText.setText(channelName);
        /**
         * 中间整个标题布局
         */
        centerLayout = root.findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    /**
     * 初始化编辑模式下的状态菜单栏
     * @param root 根布局
     */
    private void initMenuBar(View root) {
        menuLayout = root.findViewById(R.id.include_menu);
        /**
         * 消息或者消息组删除
         */
        deleteButton = root.findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        /**
         * 消息已读标记
         */
        markButton = root.findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
        UIUtils.setViewEnabled(false, deleteButton, markButton);
    }

    /**
     * 标题栏编辑按钮回调函数.
     */
    private void onRightButtonClicked() {
            // 获取当前正在展现的fragment
            BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
            // 只处理报警消息子页面
            if (currentFragment == null || !(currentFragment instanceof AlarmMessageFragmentChild_pad)) {
                // Edit mode is toggled only for an alarm child page; a null or other page ignores
                // the click.
                return;
            }
            // An empty list cannot enter edit mode, so the click is ignored.
            if (!((AlarmMessageFragmentChild_pad) currentFragment).hasItems()) {// 没有一个item
                return;
            }

            // 进入编辑状态
            if (!editMode) {
                enterEditMode(true);
            } else {// 取消编辑状态
                exitEditMode(true);
            }
    }

    /**
     * 标题栏全选按钮回调函数.
     * @param view 标题栏返还按钮，此按钮当进入编辑模式后，变更为标题栏的全选按钮
     */
    private void onSelectAllClicked(View view) {
        // The bundle carries the inverted current check state, so each click flips select-all on
        // the child pages.
        Bundle b = new Bundle();
        b.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new MessageCenterEvent("event_message_select_all", b));
        // refreshSelectAll sets the back button's selected state to the new value, so the
        // following isSelected calls read the toggled state.
        refreshSelectAll(!view.isSelected());
        view.setSelected(view.isSelected());
        // Delete and mark become usable exactly when everything is selected, and are disabled when
        // the selection is cleared.
        UIUtils.setViewEnabled(view.isSelected(), deleteButton, markButton);
    }

    /**
     * 退出编辑模式
     * @param send 是否发送退出编辑模式广播
     */
    private void exitEditMode(boolean send) {
        // The guard makes repeated exits harmless, and no event is posted when edit mode is
        // already off.
        if (editMode) {
            editMode = false;
            updateBackButton(editMode, false);
            updateEditButton(editMode);
            // The menu slides out and the date strip slides back in, restoring the normal browsing
            // layout.
            menuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom));
            menuLayout.setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
            dateView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.message_module_date_view_slide_in));
            // send is true only for the user's own cancel click; exits triggered by a child event
            // skip the broadcast.
            if (send) {
                Bundle b = new Bundle();
                b.putBoolean("edit", editMode);
                // 通知子页面编辑状态变化
                EventBus.getDefault()
                        .post(new MessageCenterEvent("event_message_editmode", b));
            }
        }
    }

    /**
     * 进入编辑模式
     * @param send 是否发送编辑模式的广播
     */
    private void enterEditMode(boolean send) {
        // The guard makes repeated entries harmless, with no second animation and no second event.
        if (!editMode) {
            editMode = true;

            updateBackButton(editMode, false);
            updateEditButton(editMode);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom));
            // Delete and mark start disabled and are enabled later only by a selection-count event
            // with a count above zero.
            UIUtils.setViewEnabled(false, deleteButton, markButton);

            // The date strip is hidden while editing, so the day cannot change during a selection.
            dateView.setVisibility(View.GONE);
            dateView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.message_module_date_view_slide_out));

            if (send) {
                Bundle b = new Bundle();
                b.putBoolean("edit", editMode);
                // 通知子页面编辑状态变化
                EventBus.getDefault()
                        .post(new MessageCenterEvent("event_message_editmode", b));
            }
        }
    }

    /**
     * 弹出删除消息提示
     */
    private void showDeleteConfirm() {
        // Deletion is posted only from the confirm button; the dialog cannot be cancelled, so the
        // user must choose a button.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int buttonIndex) {
                        alertDialog.dismiss();
                        // The delete event carries no payload; the child pages act on their own
                        // current selection.
                        EventBus.getDefault().post(new MessageCenterEvent("event_message_delete"));
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * 发送标记已读事件
     */
    private void postMarkEvent() {
        // 获取当前正在展现的fragment
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Marking is requested only when the visible page is an alarm child page that has items.
        if (currentFragment != null && currentFragment instanceof AlarmMessageFragmentChild_pad
                && ((AlarmMessageFragmentChild_pad) currentFragment).hasItems()) {
            EventBus.getDefault().post(new MessageCenterEvent("event_message_mark"));
        }
    }

    private void refreshSelectAll(boolean selected) {
        // Outside edit mode the back button is a plain back key, so the select-all check is left
        // untouched.
        if (editMode) {
            updateBackButton(editMode, selected);
        }
    }

    /**
     * 切换显示列表
     * @param position 列表位置
     */
    private void selectDatePage(int position) {
        List<Date> dates = dateView.getDateList();
        // A null date list or an out-of-range position leaves both the adapter and the page
        // unchanged.
        if(dates != null && position < dates.size()){
            // The adapter gets the selected date before the page switch, so the page shown belongs
            // to that date.
            pagerAdapter.setSelectedDate(dates.get(position));
            viewPager.setCurrentPage(position, true);
        }
    }

    /**
     * 更新编辑状态右边按钮
     * @param editMode 编辑状态
     */
    private void updateEditButton(boolean editMode) {
        if (rightButton != null) {
            // While editing the button shows the cancel text on a transparent background;
            // otherwise it shows the edit icon and its text is cleared.
            if (editMode) {
                rightButton.setBackgroundResource(R.color.color_transParent);
                rightButton.setText(R.string.message_module_common_cancel);
            } else {
                rightButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
                rightButton.setText("");
            }
        }
    }

    /**
     * 更新编辑状态返回按钮
     * @param editMode 编辑状态
     * @param selectAll 是否全选
     */
    private void updateBackButton(boolean editMode, boolean selectAll) {
        if (backButton != null) {
            // In edit mode the selected state of the check-all drawable mirrors selectAll; leaving
            // edit mode only removes the background.
            if (editMode) {
                backButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
                if (selectAll) {
                    backButton.setSelected(true);
                } else {
                    backButton.setSelected(false);
                }
            } else {
                backButton.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.menu_delete_btn) {// 点击菜单的删除
            showDeleteConfirm();
        } else if (vid == R.id.menu_mark_btn) {// 点击菜单的标记
            postMarkEvent();
        } else if (vid == R.id.title_back) {// 点击左上角返回
            // The back button has two roles: while editing it toggles select-all, and otherwise it
            // pops this fragment off the back stack.
            if (editMode) {
                onSelectAllClicked(v);
            } else {
                //正常返回,按钮状态还原
                v.setSelected(false);
                getFragmentManager().popBackStack();
            }
            // 点击右上角按钮（编辑、取消）
        } else if (vid == R.id.title_right_txt) {
            onRightButtonClicked();
        }

    }

    @Override
    public void onDayChange(int position, Date date) {
        // The day's date is not used directly; selectDatePage takes the date from the date view's
        // list at that position.
        selectDatePage(position);
    }
}
