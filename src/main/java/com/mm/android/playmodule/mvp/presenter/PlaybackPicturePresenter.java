/*
 * Fetches a channel's pictures once through the device SDK, then steps through them on a
 * main-looper Handler. open resolves channel, device and login, then either reports a failure to
 * the view or hands it the picture times and calls play; play resets the position and calls show,
 * and show re-posts the next runnable until the list runs out. winState, position and bitmap are
 * shared by these steps, the window controls and snapshot. stopPlayback must run before a new list
 * is stepped, so that an old chain stops.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NetDevice;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlaybackPictureContract;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picture playback: the pictures a channel recorded in a time range ("channelId", "startTime",
 * "endTime" as the channel picker gives them), from the device SDK, shown one a second; at the end
 * the window offers a replay.
 */
public class PlaybackPicturePresenter<T extends PlaybackPictureContract.IView> extends BasePresenter<T> {
    /**
     * Delay in milliseconds between two pictures, so 10 pictures take about 10 seconds.
     */
    public static final long INTERVAL = 1000;

    public enum WinState {
        notOpen, playing, playFinish, refresh
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * notOpen until play starts, playFinish after the last picture, and refresh after
     * closeWindow(true).
     */
    private WinState winState = WinState.notOpen;
    private PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    private Bundle params;
    private List<NetDevice.Picture> pictures = new ArrayList<NetDevice.Picture>();
    /**
     * Index of the next picture to show, not the one on screen; show increments it after reading.
     */
    private int position;
    private Bitmap bitmap;
    private int selectedWindow;
    private String channelName = "";
    /**
     * Kept so that every picture of a run is shown with the flag the run started with, since the
     * shared runnable takes no argument.
     */
    private boolean replaying;
    private Device device;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(replaying);
        }
    };

    public PlaybackPicturePresenter(T view) {
        super(view);
    }

    public void dispatchBundleData(Bundle params) {
        this.params = params;
        // This only ever switches the type to common_push; a bundle without the flag leaves the
        // earlier type as it was.
        if (params.getBoolean("isPushEvent", false)) {
            playDeviceType = PlayHelper.PlayDeviceType.common_push;
        }
        open();
    }

    private void open() {
        // Stops the chain of an earlier open, so a refresh does not step two runs at once.
        stopPlayback();
        ChannelInfo channel = ChannelDao2.getInstance().getChannelById(params.getInt("channelId"));
        Device device = channel == null ? null : DeviceManager.getInstance().getDeviceById(channel.getDeviceId());
        if (device == null) {
            // No channel with this id, or no device for it: state 4 with no detail.
            mView.get().onStateChanged(4, 0, "");
            return;
        }
        channelName = channel.getName();
        this.device = device;
        LoginHandle login = LoginModule.getInstance().login(device);
        NET_TIME start = time((Date) params.getSerializable("startTime"));
        NET_TIME end = time((Date) params.getSerializable("endTime"));
        // Without a login handle the query is skipped and found stays null, so the failure branch
        // reports the login's own error code instead of the SDK's last error.
        List<NetDevice.Picture> found = login.handle == 0 ? null : INetSDK.FindPictures(login.handle, channel.getNum(), start, end);
        if (found == null) {
            mView.get().onStateChanged(3, login.handle == 0 ? login.errorCode : INetSDK.GetLastError(), "");
            return;
        }
        if (found.isEmpty()) {
            // An empty result is a separate state from a failed query, and it carries the channel
            // number.
            mView.get().onStateChanged(1, channel.getNum(), "");
            return;
        }
        pictures = found;
        ArrayList<Pair<NET_TIME, NET_TIME>> dates = new ArrayList<Pair<NET_TIME, NET_TIME>>();
        for (NetDevice.Picture picture : found) {
            // Each picture is a single instant, so its range starts and ends at the same time.
            dates.add(new Pair<NET_TIME, NET_TIME>(picture.time, picture.time));
        }
        mView.get().setTimeRange(start, end, dates);
        play(false);
    }

    private void play(boolean replay) {
        winState = WinState.playing;
        replaying = replay;
        // Always restarts from the first picture, also for a replay after playFinish.
        position = 0;
        mView.get().onPlayStateChanged(true);
        show(replay);
    }

    private void show(boolean replay) {
        // Reached one INTERVAL after the last picture; with 3 pictures, the fourth call finds
        // position 3 and ends the run without posting again.
        if (position >= pictures.size()) {
            winState = WinState.playFinish;
            mView.get().onPlayStateChanged(false);
            mView.get().resetWindow(false);
            return;
        }
        NetDevice.Picture picture = pictures.get(position++);
        bitmap = BitmapFactory.decodeByteArray(picture.data, 0, picture.data.length);
        mView.get().showPicture(bitmap, replay);
        mView.get().setCurrentTime(picture.time);
        // position was already incremented, so the counter is 1-based: the first of 3 pictures
        // shows "name  1/3".
        mView.get().onStateChanged(0, picture.channel, channelName + "  " + position + "/" + pictures.size());
        handler.postDelayed(next, INTERVAL);
    }

    /**
     * Converts in the default time zone of Calendar; Calendar months start at 0, so March (2)
     * becomes dwMonth 3.
     */
    static NET_TIME time(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        NET_TIME t = new NET_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    /** Saves the picture shown as a JPEG in the app's snapshot folder; the page shows it fly there. */
    public void snapshot() {
        Bitmap shown = bitmap;
        if (shown == null || device == null) {
            return;
        }
        // Requires the view to be a Fragment attached to an activity; the folder goes under the
        // app's private files directory.
        java.io.File dir = new java.io.File(((android.support.v4.app.Fragment) mView.get()).getActivity().getFilesDir(), "snapshot");
        dir.mkdirs();
        try {
            // The name joins the device name and the current milliseconds, so snapshots taken at
            // different milliseconds get different files.
            java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, device.getDeviceName() + "_" + System.currentTimeMillis() + ".jpg"));
            shown.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            mView.get().showSnapshot(device.getDeviceName());
        } catch (java.io.IOException e) {
            mView.get().showToast(e.getMessage(), 0);
        }
    }

    public void replay() {
        play(true);
    }

    public void refresh() {
        open();
    }

    public void stopPlayback() {
        handler.removeCallbacks(next);
        // Only a running play falls back to notOpen; playFinish and refresh stay as they are.
        if (winState == WinState.playing) {
            winState = WinState.notOpen;
        }
    }

    /** Closes the window; with refresh a tap on it opens it again. */
    public void closeWindow(boolean refresh) {
        stopPlayback();
        winState = refresh ? WinState.refresh : WinState.notOpen;
        // Dropping the bitmap makes a later snapshot do nothing until a picture is shown again;
        // resetWindow gets true only for a plain close.
        bitmap = null;
        mView.get().onPlayStateChanged(false);
        mView.get().resetWindow(!refresh);
    }

    public void release() {
        // Only the pending step is cancelled; the picture list and winState stay as they were.
        stopPlayback();
    }

    public WinState getWinState() {
        return winState;
    }

    public boolean isPlaying() {
        return winState == WinState.playing;
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return playDeviceType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A pushed event's pictures show in one window, without the three zoom windows. */
    public boolean isSingleMode() {
        return playDeviceType == PlayHelper.PlayDeviceType.common_push || playDeviceType == PlayHelper.PlayDeviceType.alarmbox_push;
    }

    public int getSelectedWindow() {
        return selectedWindow;
    }

    public void setSelectedWindow(int window) {
        selectedWindow = window;
    }
}
