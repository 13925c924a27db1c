package com.mm.android.playmodule.mvp.contract;

/**
 * What a play presenter tells its page about the windows.
 */
public interface BasePlayContract {

    interface IView {
        /** windowState 1: a window opened, 2: a window closed. */
        void onWindowStateChanged(int windowId, int openType, int windowState);

        void onWindowCountChanged(int windowId, int windowCount);

        void onWindowLayoutChanged(int row, int column, int screenMode, int screenStyle);

        /** The selected window plays (true) or not. */
        void onPlayStateChanged(boolean playing);

        /** An event of a window's play (1007: the play failed). */
        void onPlayEvent(int windowIndex, int eventType);
    }
}
