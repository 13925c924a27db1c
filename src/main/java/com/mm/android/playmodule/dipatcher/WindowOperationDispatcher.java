package com.mm.android.playmodule.dipatcher;

/**
 * Hands the touches on the play window's cells to the page: a tap on an empty window asks to open
 * one, on a failed one to refresh it, on a playing one selects it; a drag of a playing window
 * reports where it is and where it ends.
 */
public class WindowOperationDispatcher {

    public enum WinClickType {
        open, refresh
    }

    public interface OnWindowOperationListener {
        void onWindowClick(int index, WinClickType clickType);

        void onWindowSelected(int index);

        void onWindowDragging(int index, float x, float y);

        boolean onWindowDragEnd(int index, float x, float y);
    }
}
