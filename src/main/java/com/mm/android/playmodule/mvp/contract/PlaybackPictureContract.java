package com.mm.android.playmodule.mvp.contract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * The picture playback page as its presenter sees it.
 */
public interface PlaybackPictureContract {

    interface IView extends IBaseView {
        void updateWindow(int position);

        void showPicture(Bitmap t, boolean isReplay);

        void setTimeRange(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> dates);

        /** 0: status text; 1: no record; 3: device error (channel: its code); 6: reset keeping the text. */
        void onStateChanged(int type, int channel, String text);

        void setCurrentTime(NET_TIME date);

        void onPlayStateChanged(boolean show);

        void setPicture(Bitmap t);

        void resetWindow(boolean show);

        void showSnapshot(String deviceSn);
    }
}
