/*
 * Runs the camera live-preview screen: a fragment that holds a grid of play windows driven by a
 * PreviewPresenter, and swaps the control panels shown around them. Input arrives by two routes:
 * PlayEvent messages from the EventBus, and window, playback and title callbacks from the base
 * fragment and the presenter. Each route ends in presenter calls or in view changes. The bottom
 * bars come from the layout and are toggled by visibility through switchBottomView. The overlay
 * child views are built in code and attached to playWindowContainer only on demand, with each
 * view's tag recording whether it is attached. onCreateView must create the presenter before
 * initView and handleArguments, because both read it.
 */
package com.mm.android.playpad.preview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.DispatchType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PreviewContract;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.ChannelPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playpad.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playpad.preview.camera.controlviews.PlayBottomControlView;
import com.mm.android.playpad.preview.camera.controlviews.PlayBottomPIRView;
import com.mm.android.playpad.preview.camera.controlviews.PlayBottomPtzView;
import com.mm.android.playpad.preview.camera.controlviews.PlayBottomRainBrushView;
import com.mm.android.playpad.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playpad.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playpad.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playpad.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playpad.preview.camera.controlviews.PlayPtzPresetChildView;
import com.mm.android.playpad.preview.camera.controlviews.RudderView;
import com.mm.android.playpad.views.SeekbarView;
import com.mm.db.Device;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type so subclasses can narrow it. createPresenter still builds a
 * plain PreviewPresenter and casts it to T.
 */
public class PreviewFragment<T extends PreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, PreviewContract.View {

    /**
     * Arguments are attached only when non-null. Without them, initData calls initWithoutArguments
     * and handleArguments skips all push-mode setup and the superclass argument handling.
     */
    public static PreviewFragment newInstance(Bundle data) {
        PreviewFragment fragment = new PreviewFragment<>();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Cached across view recreation, so inflation, the presenter and all control views are built
     * only on the first onCreateView.
     */
    View rootView;
    CommonTitle titleBar;
    PlayBottomControlView bottomControlView;
    RelativeLayout playWindowContainer;
    PageTips pageTips;
    RudderView rudderView;
    PlayBottomPtzView bottomPtzView;
    /**
     * Points to whichever of the PTZ or color child views was shown last. hideChildView(5) removes
     * that one, so it may remove the PTZ child rather than the color child.
     */
    PlayChildControlView currentChildControlView;
    PlayChildControlView ptzChildControlView;
    PlayChildControlView colorChildControlView;
    PlayPtzPresetChildView ptzPresetChildView;
    PlayBottomConfigView bottomConfigView;
    PlayBottomRainBrushView bottomRainBrushView;
    SeekbarView seekbarView;
    PlayBottomPIRView bottomPirView;
    PlayFloatView floatView;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String eventCode = event.getCode();
            if (PlayEvent.EVENT_DISPATCH.equalsIgnoreCase(eventCode)) {
                // The dispatch is dropped while CommonUtils reports a fast repeated click, so
                // rapid taps trigger at most one presenter dispatch.
                if (!CommonUtils.isFastClick()) {
                    presenter.dispatch(DispatchType.EVENT);
                }
            } else if (PlayEvent.EVENT_REFRESH.equalsIgnoreCase(eventCode)) {
                refreshWindows();
            } else if (PlayEvent.EVENT_STOP_ALL.equalsIgnoreCase(eventCode)) {
                presenter.stopAll();
            } else if (PlayEvent.EVENT_CHANNEL_SELECTED.equalsIgnoreCase(eventCode)) {
                // The channel id travels under the "integer_param" key, and Bundle.getInt yields 0
                // when the key is absent. The refresh that follows expects popWindowController to
                // be the ChannelPopWindow.
                Bundle data = ((PlayEvent) event).getBundle();
                int channelId = data.getInt("integer_param");
                presenter.selectChannel(channelId);
                ((ChannelPopWindow) popWindowController).refresh(presenter.getChannelInfo());
            } else if (PlayEvent.EVENT_SHOW_RUDDER.equalsIgnoreCase(eventCode)) {
                // Shows the rudder as type 16 and highlights its button. hideChildView(16) clears
                // that highlight again.
                showChildView(16);
                bottomControlView.setRudderSelected(true);
            } else if (PlayEvent.EVENT_HIDE_CHILD_VIEW.equalsIgnoreCase(eventCode)) {
                Bundle data = ((PlayEvent) event).getBundle();
                int type = data.getInt("integer_param");
                hideChildView(type);
            } else if (PlayEvent.EVENT_RESET_PREVIEW.equalsIgnoreCase(eventCode)) {
                resetPreview();
            } else if (PlayEvent.EVENT_SHOW_CHILD_VIEW.equalsIgnoreCase(eventCode)) {
                Bundle data = ((PlayEvent) event).getBundle();
                int type = data.getInt("integer_param");
                showChildView(type);
            } else if (PlayEvent.EVENT_SHOW_CONFIG.equalsIgnoreCase(eventCode)) {
                switchBottomView(BottomViewType.config);
            } else if (PlayEvent.EVENT_SHOW_RAIN_BRUSH.equalsIgnoreCase(eventCode)) {
                showChildView(18);
            } else if (PlayEvent.EVENT_SHOW_PIR.equalsIgnoreCase(eventCode)) {
                switchBottomView(BottomViewType.pir);
            } else if (PlayEvent.EVENT_DEVICE_DETAIL.equalsIgnoreCase(eventCode)) {
                AccountConfig.getPlayProvider().openDeviceDetail(getActivity(), presenter.getSelectedDevice());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared on every onCreateView, including when the cached root is reused.
        viewDestroyed = false;
        if (rootView != null) {
            // An Android view can have only one parent, so the cached root is detached from its
            // previous container before it is returned for reattachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            // The presenter must exist first, because initTitleBar and initControlViews read it.
            // handleArguments comes last because it changes titleBar and bottomControlView.
            createPresenter();
            initView(rootView);
            handleArguments();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The guard avoids a second EventBus registration when the view is recreated from the
        // cached root.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initWindow(View rootView) {
        // Normal preview setup. The push path in handleArguments calls initWindows again with 1, 1
        // instead.
        presenter.initWindows(0, 4, this.playWindow);
    }

    @Override
    protected void initData() {
        // With arguments present, the presenter gets its state from parseArguments in
        // passArgumentsToPresenter instead.
        if (getArguments() == null) {
            presenter.initWithoutArguments();
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initTitleBar(rootView);
        initControlViews(rootView);
        initPageTips(rootView);
    }

    private void initTitleBar(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        // For an alarm box device, showRight becomes 0 and the right title button is hidden. Every
        // other device type shows it.
        int showRight = presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox ? 0 : 1;
        titleBar.init(0, R.drawable.title_dev_list_btn, R.string.fun_preview);
        titleBar.setVisibleRight(showRight == 0 ? View.GONE : View.VISIBLE);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * The bottom bars are looked up from the layout and stay attached. The rudder, PTZ, color,
     * preset and seekbar views are created here but stay detached until showChildView adds them to
     * playWindowContainer.
     */
    private void initControlViews(View rootView) {
        playWindowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        //底部控制
        bottomControlView = (PlayBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(presenter);
        //方向舵
        rudderView = new RudderView(getActivity());
        rudderView.setPresenter(presenter);
        //云台
        bottomPtzView = (PlayBottomPtzView) rootView.findViewById(R.id.bottom_ptz_control_view);
        bottomPtzView.setPresenter(presenter);
        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter(presenter);
        //颜色
        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter(presenter);
        //预置点
        ptzPresetChildView = new PlayPtzPresetChildView(getActivity());
        ptzPresetChildView.setPresenter(presenter);
        //配置
        bottomConfigView = (PlayBottomConfigView) rootView.findViewById(R.id.bottom_config_control_view);
        bottomConfigView.setPresenter(presenter);
        //雨刷
        bottomRainBrushView = (PlayBottomRainBrushView) rootView.findViewById(R.id.bottom_rain_control_view);
        bottomRainBrushView.setPresenter(presenter);
        seekbarView = new SeekbarView(getActivity());
        // The fragment owns the seekbar and attaches it in showChildView(18). The rain brush bar
        // only receives a reference to it.
        bottomRainBrushView.setSeekbarView(seekbarView);
        //PIR
        bottomPirView = (PlayBottomPIRView) rootView.findViewById(R.id.bottom_pir_control_view);
        bottomPirView.setPresenter(presenter);
        //浮动区域
        floatView = (PlayFloatView) rootView.findViewById(R.id.float_container);
        floatView.setPresenter(presenter);
        //重新调整窗口宽高
        adjustWindowSize(presenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    private void initPageTips(View rootView) {
        pageTips = (PageTips) rootView.findViewById(R.id.preview_pageTips);
        // The existing layout params are reapplied unchanged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.white));
        // Keeps the page indicator drawn above the play windows in the shared container.
        pageTips.bringToFront();
        refreshPageTips();
    }

    // Types: 1-3 PTZ, 4-7 color, 16 rudder, 17 PTZ preset, 18 rain brush
    private void showChildView(int type) {
        // Each view's tag is its attached flag, so a repeated call skips re-adding it. The PTZ and
        // color branches still update the control type. Example: showChildView(2) attaches the PTZ
        // child and sets type 2; a later showChildView(3) only changes the type to 3. PTZ (1 to 3)
        // and preset (17) each hide the other first, so at most one of them is attached. Each tag
        // must already hold a Boolean, or the unboxing throws.
        switch (type) {
            case 1:
            case 2:
            case 3:
                if (!(Boolean) ptzChildControlView.getTag()) {
                    hideChildView(17);
                    playWindowContainer.removeView(ptzChildControlView);
                    // removeView does nothing when the view is not a child, so the view is never
                    // already a child when addView runs.
                    playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                    ptzChildControlView.setTag(true);
                }
                currentChildControlView = ptzChildControlView;
                currentChildControlView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildControlView.getTag()) {
                    playWindowContainer.removeView(colorChildControlView);
                    playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                    colorChildControlView.setTag(true);
                }
                currentChildControlView = colorChildControlView;
                currentChildControlView.setControlType(type);
                break;
            case 16:
                if (!(Boolean) rudderView.getTag()) {
                    // Showing the rudder also switches the bottom area to the PTZ bar. The rain
                    // brush case does the same with the rain brush bar.
                    switchBottomView(BottomViewType.ptz);
                    playWindowContainer.removeView(rudderView);
                    playWindowContainer.addView(rudderView, rudderView.getViewParams());
                    rudderView.setTag(true);
                }
                break;
            case 17:
                if (!(Boolean) ptzPresetChildView.getTag()) {
                    hideChildView(1);
                    playWindowContainer.removeView(ptzPresetChildView);
                    playWindowContainer.addView(ptzPresetChildView, ptzPresetChildView.getViewParams());
                    ptzPresetChildView.setTag(true);
                }
                break;
            case 18:
                if (!(Boolean) seekbarView.getTag()) {
                    switchBottomView(BottomViewType.rainbrush);
                    playWindowContainer.removeView(seekbarView);
                    playWindowContainer.addView(seekbarView, seekbarView.getViewParams());
                    seekbarView.setSeekBarMode(SeekbarView.SeekbarMode.custom_rain);
                    seekbarView.setTag(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only types 16, 1, 3, 17, 5 and 18 are handled; any other value does nothing. Each branch
     * detaches the view and clears its tag so that showChildView will attach it again next time.
     * Hiding the rudder also clears its button highlight.
     */
    private void hideChildView(int type) {
        if (type == 16) {
            playWindowContainer.removeView(rudderView);
            rudderView.setTag(false);
            bottomControlView.setRudderSelected(false);
        } else if (type == 1 || type == 3) {
            playWindowContainer.removeView(ptzChildControlView);
            ptzChildControlView.setTag(false);
        } else if (type == 17) {
            playWindowContainer.removeView(ptzPresetChildView);
            ptzPresetChildView.setTag(false);
        } else if (type == 5) {
            // Null until a PTZ or color child has been shown once, so the check avoids
            // dereferencing null.
            if (currentChildControlView != null) {
                playWindowContainer.removeView(currentChildControlView);
                currentChildControlView.setTag(false);
            }
        } else if (type == 18) {
            playWindowContainer.removeView(seekbarView);
            seekbarView.setTag(false);
        }
    }

    /**
     * Covers every overlay. The PTZ child is removed by type 1 and again possibly through type 5,
     * which is harmless because removeView ignores a view that is not a child.
     */
    private void hideAllChildViews() {
        hideChildView(16);
        hideChildView(1);
        hideChildView(17);
        hideChildView(5);
        hideChildView(18);
    }

    private void switchBottomView(BottomViewType type) {
        // All five bars are hidden first, so after the switch exactly one bar is visible.
        bottomPtzView.setVisibility(View.GONE);
        bottomControlView.setVisibility(View.GONE);
        bottomConfigView.setVisibility(View.GONE);
        bottomRainBrushView.setVisibility(View.GONE);
        bottomPirView.setVisibility(View.GONE);
        switch (type) {
            case orginal:
                bottomControlView.setVisibility(View.VISIBLE);
                // Returning to the original bar also resets the config bar and the presenter's
                // control state.
                bottomConfigView.reset();
                presenter.resetControlState();
                break;
            case ptz:
                bottomPtzView.setVisibility(View.VISIBLE);
                bottomPtzView.refresh();
                break;
            case config:
                bottomConfigView.setVisibility(View.VISIBLE);
                break;
            case rainbrush:
                bottomRainBrushView.setVisibility(View.VISIBLE);
                break;
            case pir:
                bottomPirView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Example: a 1080x1920 portrait display gives a 1080x1080 container. A 320x480 display falls
     * under the small-screen rule and gives 320 wide by 275 high. When v is false, fresh
     * MATCH_PARENT params replace the existing ones.
     */
    private void adjustWindowSize(boolean v) {
        int buttomOffset = 0;
        int screenWidth = 0;
        int screenHeight = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        if (screenWidth < 480 && screenHeight < 800 || screenWidth < 800 && screenHeight < 480) { // 对小屏手机底部栏高度偏移
            buttomOffset = 45;
        }

        RelativeLayout.LayoutParams params = null;

        if (v) {
            params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth - buttomOffset;
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        this.playWindowContainer.setLayoutParams(params);
    }

    @Override
    public void refreshPageTips() {
        // The presenter's page index is zero-based, so page 0 of 3 is shown as "1/3". A single
        // page hides the indicator. The presenter is notified of a page change on every refresh,
        // whether or not the page actually moved.
        int curPage = presenter.getCurrentPage() + 1;
        int totalPage = presenter.getPageCount();
        pageTips.setPages(totalPage, curPage, presenter.getScreenMode() == PlayHelper.ScreenMode.port);
        if (totalPage == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
        }
        presenter.onPageChanged();
    }

    @Override
    public void showMemoryPlaybackTip() {
        // The dialog cannot be cancelled by tapping outside it. The positive button opens the
        // memory playback setting screen, and only the negative button dismisses the dialog
        // explicitly.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.set_memory_playback_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.set_memory_playback_sure, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AccountConfig.getSettingProvider().openMemoryPlaybackSetting(getActivity());
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * These presenter callbacks, and onLoadingStart below, are implemented with empty bodies; the
     * screen takes no action on them.
     */
    @Override
    public void onPresenterStringChanged(String obj, boolean boolean1) {

    }

    @Override
    public void onPresenterIntChanged(int num) {

    }

    @Override
    public void onPresenterFlag1Changed(boolean flag) {

    }

    @Override
    public void onPresenterFlag2Changed(boolean flag) {

    }

    @Override
    public void onPresenterEmpty1() {

    }

    @Override
    public void onPresenterEmpty2() {

    }

    @Override
    protected void createPresenter() {
        // Unchecked cast. A subclass that narrows T to a different presenter type must override
        // this method.
        presenter = (T) new PreviewPresenter<>(this);
    }

    @Override
    protected void handleArguments() {
        Bundle data = getArguments();
        if (data != null) {
            // Any one of the three flags switches the screen to a single push-mode window. The two
            // push-event flags hide the whole title bar. isPushAlarmBox on its own hides only the
            // right button and sets the back icon.
            boolean isPushEvent = data.getBoolean("isPushEvent", false);
            boolean isAlarmBoxPushEvent = data.getBoolean("isAlarmBoxPushEvent", false);
            boolean isPushAlarmBox = data.getBoolean("isPushAlarmBox", false);
            if (isPushEvent || isPushAlarmBox || isAlarmBoxPushEvent) {
                presenter.initWindows(1, 1, playWindow);
                presenter.setPushMode(true);
                bottomControlView.setPushMode();
                if (isPushEvent || isAlarmBoxPushEvent) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibleRight(View.GONE);
                }
                if (isPushAlarmBox) {
                    titleBar.setIconLeft(R.drawable.common_nav_back_n);
                }
            }
            // Runs after push setup, and only when arguments exist.
            super.handleArguments();
        }
    }

    @Override
    protected void passArgumentsToPresenter() {
        presenter.parseArguments(getArguments());
    }

    @Override
    public void showStreamPopWindow(Device device, int channelId, int playMode) {
        // A new pop window is created on every call. It is placed at the stream button's x
        // position, with y set to 0. Its dismissal is reported back to the factory through the
        // listener.
        streamPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.stream, false, presenter);
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).bindData(device, channelId, playMode, presenter);
        }
        int pos[] = bottomControlView.getStreamBtnLoction();
        streamPopWindow.showAtLocation(bottomControlView.getStreamBtn(), 0, pos[0], 0);
        streamPopWindow.onPopWindowShow(getActivity());
        streamPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.onPopWindowDismiss(getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. A result code of 1 refreshes the page tips. Request code
        // 5 with any non-zero result refreshes the channel pop window, which must be a
        // ChannelPopWindow.
        if (resultCode == 1) {
            refreshPageTips();
        }
        if (requestCode == 5) {
            if (resultCode != 0) {
                ((ChannelPopWindow) popWindowController).refresh(presenter.getChannelInfo());
            }
        }
    }

    @Override
    public void onCommonTitleClick(int type) {
        // Type 0 goes to the presenter's left-click handling, and type 2 opens the device list in
        // "multiopen" mode. Any other type is ignored.
        switch (type) {
            case 0:
                presenter.onTitleLeftClick();
                break;
            case 2:
                presenter.openDeviceList("multiopen", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(windowIndex, type);
        // Tapping an empty window opens the device list in "singleopen" mode. A refresh click
        // reloads only that window.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            presenter.openDeviceList("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            presenter.refreshWindow(windowIndex);
        }
    }

    @Override
    public void onWindowCountChanged(int windowId, int windowCount) {
        super.onWindowCountChanged(windowId, windowCount);
        refreshPageTips();
    }

    @Override
    public void onWindowStateChanged(int windowId, int OpenType, int windowState) {
        super.onWindowStateChanged(windowId, OpenType, windowState);
        // State 1 takes no action. State 2 resets the preview, but only outside common window
        // mode. The page tips are refreshed for every state.
        if (windowState == 1) {

        } else if (windowState == 2) {
            if (presenter.getWindowMode() != PlayHelper.WindowMode.common) {
                // Queued on uiHandler, so the reset runs after this callback returns rather than
                // inside it.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetPreview();
                    }
                });
            }
        }
        refreshPageTips();
    }

    @Override
    public void onWindowIndexChanged(int windowId, int windowIndex) {
        super.onWindowIndexChanged(windowId, windowIndex);
        // When the two values differ, the bottom bar returns to the original one and all overlays
        // are removed.
        if (windowId != windowIndex) {
            switchBottomView(BottomViewType.orginal);
            hideAllChildViews();
        }
    }

    @Override
    public void onWindowLayoutChanged(int row, int column, int screenMode, int screenStyle) {
        super.onWindowLayoutChanged(row, column, screenMode, screenStyle);
        refreshPageTips();
    }

    @Override
    public void onWindowSelected(int windowId) {
        super.onWindowSelected(windowId);
        // The selected window is refreshed only for non-push device types in common window mode.
        if (presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && presenter.getWindowMode() == PlayHelper.WindowMode.common) {
            refreshSelectedWindow();
        }
    }

    @Override
    public void onWindowDragging(int windowId, float mousex, float mousey) {
        super.onWindowDragging(windowId, mousex, mousey);
        // deletePopupWindow must be non-null here. The pointer counts as over the popup when it is within
        // the popup's height below the play view's top edge. A top of 100 and content height 60
        // selects for y up to 160.
        if (deletePopupWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            if (mousey <= location[1] + deletePopupWindow.getContentView().getHeight()) {
                deletePopupWindow.getContentView().setSelected(true);
            } else {
                deletePopupWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onWindowDragEnd(int windowId, float mousex, float mousey) {
        // While the activity is finishing, the drag is reported as handled and the pop window is
        // left as it is.
        if (getActivity().isFinishing()) {
            return true;
        }
        // The selected state is set by onWindowDragging when the pointer is over the pop window.
        // Dropping there closes the window, ends dragging and returns true. Any other drop
        // dismisses the pop window and falls back to the superclass result.
        if (deletePopupWindow != null && deletePopupWindow.getContentView().isSelected()) {
            presenter.closeWindow(windowId);
            presenter.setDragging(false);
            deletePopupWindow.dismiss();
            return true;
        } else {
            if (deletePopupWindow != null) {
                deletePopupWindow.dismiss();
            }
            return super.onWindowDragEnd(windowId, mousex, mousey);
        }
    }

    @Override
    public void onPlayEvent(final int index, final int event) {
        super.onPlayEvent(index, event);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // Trace of the codes: 1001 shows the error tip, then stops play. 1003 only stops
                // play. 1004 and 1005 stop play and then show an event tip carrying the code. The
                // large negative code and 1007 only show the error tip. 1000 takes no action.
                switch (event) {
                    case -2147483269:
                        if (presenter.getPlayWindow(index) != null) {
                            presenter.getPlayWindow(index).showErrorTip(true);
                        }
                        break;
                    case 1000:
                        if (presenter.getWindowMode() == PlayHelper.WindowMode.ptz) {
                        }
                        break;
                    case 1001:
                        if (presenter.getPlayWindow(index) != null) {
                            presenter.getPlayWindow(index).showErrorTip(true);
                        }
                        presenter.stopPlay(index);

                        break;
                    case 1003:
                        presenter.stopPlay(index);
                        break;
                    case 1004:
                    case 1005:
                        presenter.stopPlay(index);
                        if (presenter.getPlayWindow(index) != null) {
                            presenter.getPlayWindow(index).showEventTip(true, event);
                        }
                        break;
                    case 1007:
                        if (presenter.getPlayWindow(index) != null) {
                            presenter.getPlayWindow(index).showErrorTip(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onSnapshotClick() {
        // Opens the snapshot screen with null as the second argument.
        AccountConfig.getPlayProvider().openSnapshot(getActivity(), null);
    }

    @Override
    public void onTalkClick() {
        // The fragment itself is passed to startTalk and selectPlayback, while the other provider
        // calls receive the activity.
        AccountConfig.getPlayProvider().startTalk(this);
    }

    @Override
    public void onPlaybackSelect(List<Integer> list, String title) {
        AccountConfig.getPlayProvider().selectPlayback(this, list, title);
    }

    @Override
    public void onPlaybackClick(int type) {
        AccountConfig.getPlayProvider().openPlayback(getActivity(), type);
    }


    @Override
    public void setControlsEnabled(boolean hasFocus) {
        bottomControlView.setControlsEnabled(hasFocus);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // After the superclass updates, the bottom bar is synced from the presenter's recording,
        // audio and tools state. Audio goes through this class's setAudioEnabled so that the base
        // class is updated too.
        super.onPlayStateChanged(playing);
        bottomControlView.setPlayState(playing);
        bottomControlView.setRecordState(presenter.isRecording());
        setAudioEnabled(presenter.isAudioOpened());
        bottomControlView.setToolsVisible(presenter.isBottomControlsVisible());
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        super.setAudioEnabled(enable);
        bottomControlView.setAudioState(enable);
    }

    @Override
    public void setBottomControlsVisible(boolean visible) {
        // Showing the tools always clears the record indicator.
        bottomControlView.setToolsVisible(visible);
        if (visible) {
            bottomControlView.setRecordState(false);
        }
    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void setSoundEnabled(boolean play) {
        super.setSoundEnabled(play);
        bottomControlView.setSoundState(play);
    }

    @Override
    public void resetPreview() {
        super.resetPreview();
        refreshPageTips();
        switchBottomView(BottomViewType.orginal);
        hideAllChildViews();
        presenter.selectWindow(presenter.getSelectedWindowIndex());
        setAudioEnabled(false);
    }

    /**
     * The bottom bar choices for switchBottomView. The constant names are referenced as spelled,
     * including orginal.
     */
    public enum BottomViewType {
        orginal,
        ptz,
        config,
        rainbrush,
        pir;
    }
}
