package com.mm.android.playmodule.mvp.contract;

/**
 * The incoming call of a door station as its presenter sees it.
 */
public interface DoorCallingContract {

    interface IView extends DoorPreviewContract.IView {
        void finishPage();
    }
}
