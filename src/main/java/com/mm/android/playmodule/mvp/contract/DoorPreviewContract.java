package com.mm.android.playmodule.mvp.contract;

import java.util.List;

/**
 * The door station's page as its presenter sees it.
 */
public interface DoorPreviewContract {

    interface IView extends BasePlayContract.IView {
        void onTalkStarted();

        void onTalkStopped();

        void showChannelSelect(List<Integer> channels, String username);

        /** Asks before the door lock num opens. */
        void showOpenDoorConfirm(int num);

        void onScreenModeChanged(int screenMode);

        /** Lets the user pick one of the device's door locks. */
        void showDoorLockDialog();

        void setMuteSelected(boolean enable);

        void onSoundStateChanged(boolean enable);

        void updateTitle(String title);

        void setCallMode(boolean isTalking);

        void onTalkStateChanged(boolean enable);
    }
}
