/*
 * Gives play pages a fixed setup and teardown around a presenter and a PlayWindow. onViewCreated
 * registers the page with EventBus and runs the hooks in an order each step depends on. PlayWindow
 * then reports window events to this class, which forwards selection to the presenter and drives
 * the delete popup while a window is dragged. onDestroyView dismisses the popups and releases the
 * presenter, while the EventBus registration lasts until onDestroy. Subclasses supply
 * createPresenter and initWindow and override the empty callbacks they need.
 */
package com.mm.android.playmodule.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.BasePlayContract;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.views.PlayWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the play pages: the play window (R.id.play_window) and its presenter. When the view is
 * created: initParams, createPresenter, initView (finds the window, then initWindow and initData),
 * handleArguments (which hands the arguments to the presenter). Dragging a playing window shows the
 * delete popup at the window's top; the page decides what a drop on it does.
 */
public abstract class BasePreviewFragment<T extends BasePlayPresenter> extends Fragment
        implements WindowOperationDispatcher.OnWindowOperationListener, BasePlayContract.IView {
    /**
     * Set by createPresenter; every method below that uses it assumes that has run.
     */
    protected T presenter;
    protected PlayWindow playWindow;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set after onDestroyView and never reset in this class.
     */
    protected boolean viewDestroyed;
    protected PopWindowFactory popWindowFactory = new PopWindowFactory();
    protected PopWindowFactory.BasePopWindow streamPopWindow;
    protected PopupWindow popWindowController;
    protected PopupWindow deletePopupWindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids registering twice when the view is created again for the same fragment,
        // since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initParams();
        // Must come before initView, which creates both popups with the presenter; handleArguments
        // comes last, after initWindow and initData have run.
        createPresenter();
        initView(view);
        handleArguments();
    }

    @Override
    public void onDestroyView() {
        // The popups are dismissed while the view they are shown on still exists.
        if (deletePopupWindow != null && deletePopupWindow.isShowing()) {
            deletePopupWindow.dismiss();
        }
        if (popWindowController != null && popWindowController.isShowing()) {
            popWindowController.dismiss();
        }
        super.onDestroyView();
        viewDestroyed = true;
        // Stops the presenter's plays together with the view; the presenter field itself is kept.
        presenter.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public T getPresenter() {
        return presenter;
    }

    protected void initParams() {
    }

    protected abstract void createPresenter();

    protected void initView(View view) {
        playWindow = (PlayWindow) view.findViewById(R.id.play_window);
        playWindow.setListener(this);
        // Both popups are built with the presenter, which is why createPresenter must have run
        // first.
        deletePopupWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.delete, false, presenter);
        popWindowController = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.channel, false, presenter);
        // playWindow is already set and listened to when initWindow runs.
        initWindow(view);
        initData();
    }

    protected abstract void initWindow(View view);

    protected void initData() {
    }

    protected void handleArguments() {
        passArgumentsToPresenter();
    }

    protected void passArgumentsToPresenter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType clickType) {
    }

    @Override
    public void onWindowSelected(int index) {
        presenter.selectWindow(index);
    }

    @Override
    public void onWindowDragging(int index, float x, float y) {
        // If more drag callbacks arrive, the guard shows the popup and marks the presenter
        // dragging only on the first one.
        if (!deletePopupWindow.isShowing()) {
            setDragging(true);
            deletePopupWindow.showAtLocation(playWindow, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public boolean onWindowDragEnd(int index, float x, float y) {
        // Clears the dragging flag only; a subclass that acts on the drop overrides this.
        setDragging(false);
        return false;
    }

    protected void setDragging(boolean dragging) {
        presenter.setDragging(dragging);
    }

    protected void switchWindowMode() {
        presenter.switchWindowMode();
    }

    /** Plays again every window that holds a channel. */
    protected void refreshWindows() {
        // Calls refresh for every window index of the play window, for example 16 calls for a
        // 16-window layout.
        for (int i = 0; i < playWindow.getWindowCount(); i++) {
            presenter.refresh(i);
        }
    }

    /** Plays the selected window again if its play stopped. */
    protected void refreshSelectedWindow() {
        int index = presenter.getSelectedWindowIndex();
        // A negative index means no window is selected; a window that is still playing is left
        // alone.
        if (index >= 0 && !presenter.isPlaying(index)) {
            presenter.refresh(index);
        }
    }

    /** Back to all windows of the page. */
    public void resetPreview() {
        // Switches only when not in the common mode, so calling it in common mode does nothing.
        if (presenter.getWindowMode() != PlayHelper.WindowMode.common) {
            presenter.switchWindowMode();
        }
    }

    /**
     * Empty defaults for the view callbacks; pages override the ones they use.
     */
    @Override
    public void onPlayEvent(int windowIndex, int eventType) {
    }

    @Override
    public void onWindowStateChanged(int windowId, int openType, int windowState) {
    }

    @Override
    public void onWindowCountChanged(int windowId, int windowCount) {
    }

    public void onWindowIndexChanged(int windowId, int windowIndex) {
    }

    public void onWindowLayoutChanged(int row, int column, int screenMode, int screenStyle) {
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    public void setAudioEnabled(boolean enable) {
    }

    public void setSoundEnabled(boolean enable) {
    }

    public void onSoundStateChanged(boolean enable) {
    }
}
