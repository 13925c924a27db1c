/*
 * Lists the calls a live-preview presenter makes on its page, on top of the window and play-state
 * callbacks it inherits from BasePlayContract.IView. They cover page tips, a stream choice popup
 * for a device channel, snapshot, talk and playback actions, and turning controls, audio and the
 * bottom bar on or off.
 */
package com.mm.android.playmodule.mvp.contract;

import com.mm.db.Device;

import java.util.List;

/**
 * The live preview page as its presenter sees it.
 */
public interface PreviewContract {

    interface View extends BasePlayContract.IView {
        void refreshPageTips();

        void showMemoryPlaybackTip();

        void onPresenterStringChanged(String obj, boolean boolean1);

        void onPresenterIntChanged(int num);

        void onPresenterFlag1Changed(boolean flag);

        void onPresenterFlag2Changed(boolean flag);

        void onPresenterEmpty1();

        void onPresenterEmpty2();

        void showStreamPopWindow(Device device, int channelId, int playMode);

        void onSnapshotClick();

        void onTalkClick();

        void onPlaybackSelect(List<Integer> list, String title);

        void onPlaybackClick(int type);

        void setControlsEnabled(boolean hasFocus);

        void setAudioEnabled(boolean enable);

        void setBottomControlsVisible(boolean visible);

        void onLoadingStart();
    }
}
