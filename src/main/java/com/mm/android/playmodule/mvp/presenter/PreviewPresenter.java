package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.INetSDK;
import com.mm.android.pad.devicelist.DeviceListActivity_pad;
import com.mm.android.playmodule.dipatcher.DispatchType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PreviewContract;
import com.mm.android.playmodule.views.PlayWindow;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The live preview: 16 windows, 4 a page (one window for a pushed event); channels picked in the
 * channel picker open in them, the selected window's stream, audio and recording, the camera
 * controls of its channel, and the tools (snapshot, talk, playback) that the page hands on.
 */
public class PreviewPresenter<T extends PreviewContract.View> extends BasePlayPresenter {
    /** Request code of the channel picker. */
    public static final int REQUEST_DEVICE_LIST = 100;
    private static final int WINDOWS = 16;

    private final T view;
    private boolean pushMode;
    private boolean recording;
    private boolean audioOpened;
    private int pushChannelId;
    private long talkHandle;

    public PreviewPresenter(T view) {
        super(view);
        this.view = view;
    }

    /** style 0: 16 windows, perPage a page (square); style 1: perPage windows on one page. */
    public void initWindows(int style, int perPage, PlayWindow window) {
        boolean relayout = playWindow != null;
        int side = (int) Math.sqrt(perPage);
        layout(side, perPage / side, style == 0 ? WINDOWS : perPage, window);
        if (relayout) {
            view.onWindowLayoutChanged(side, perPage / side, 0, style);
        }
    }

    public void initWithoutArguments() {
        playDeviceType = PlayHelper.PlayDeviceType.common;
    }

    /**
     * The arguments: the channels to play ("gIds", as the device menu's live view gives them), or a
     * pushed event's kind and the channel ("channelId") to play.
     */
    public void parseArguments(Bundle data) {
        if (data.getBoolean("isAlarmBoxPushEvent", false) || data.getBoolean("isPushAlarmBox", false)) {
            playDeviceType = PlayHelper.PlayDeviceType.alarmbox_push;
        } else if (data.getBoolean("isPushEvent", false)) {
            playDeviceType = PlayHelper.PlayDeviceType.common_push;
        }
        ArrayList<Integer> ids = data.getIntegerArrayList("gIds");
        for (int i = 0; ids != null && i < ids.size() && i < playHandles.length; i++) {
            play(i, ids.get(i));
        }
        pushChannelId = data.getInt("channelId");
        dispatch(DispatchType.EVENT);
    }

    /** EVENT: plays the pushed event's channel in the first window. */
    public void dispatch(DispatchType type) {
        if (type == DispatchType.EVENT && pushChannelId != 0) {
            play(0, pushChannelId);
        }
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isBottomControlsVisible() {
        return !pushMode;
    }

    public PlayHelper.ScreenMode getScreenMode() {
        return PlayHelper.ScreenMode.land;
    }

    public int getCurrentPage() {
        return playWindow.getPage();
    }

    public int getPageCount() {
        return (playWindow.getWindowCount() + playWindow.getPerPage() - 1) / playWindow.getPerPage();
    }

    /** The selected window stays on the page shown. */
    public void onPageChanged() {
        int first = getCurrentPage() * playWindow.getPerPage();
        if (selected < first || selected >= first + playWindow.getPerPage()) {
            selectWindow(first);
        }
    }

    /** Shows the next page of windows (after the last one, the first). */
    public void nextPage() {
        playWindow.showPage((getCurrentPage() + 1) % getPageCount());
        view.refreshPageTips();
    }

    /** Opens the channel picker: "multiopen" fills windows from the selected one, "singleopen" the selected one. */
    public void openDeviceList(String type, boolean fromWindow) {
        Intent intent = new Intent(page().getActivity(), DeviceListActivity_pad.class);
        intent.putExtra("type", type);
        intent.putExtra("source", "live");
        intent.putIntegerArrayListExtra("openChannels", new ArrayList<Integer>(getOpenChannels()));
        page().startActivityForResult(intent, REQUEST_DEVICE_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_DEVICE_LIST || data == null) {
            return;
        }
        if (resultCode == 1) {
            int index = selected;
            for (Integer id : data.getIntegerArrayListExtra("gIds")) {
                while (index < playHandles.length && devices[index] != null) {
                    index++;
                }
                if (index < playHandles.length && !getOpenChannels().contains(id)) {
                    play(index, id);
                }
            }
        } else if (resultCode == -1) {
            play(selected, data.getIntExtra("channelId", 0));
        }
    }

    public void selectChannel(int channelId) {
        play(selected, channelId);
    }

    /** The channels of the selected window's device. */
    public List<ChannelInfo> getChannelInfo() {
        Device device = getSelectedDevice();
        return device == null ? new ArrayList<ChannelInfo>() : ChannelDao2.getInstance().getChannelList(device.getId());
    }

    public Device getSelectedDevice() {
        return selected >= 0 ? devices[selected] : null;
    }

    public PlayWindow.Cell getPlayWindow(int index) {
        return playWindow.getCell(index);
    }

    public void refreshWindow(int index) {
        refresh(index);
    }

    @Override
    public void stopPlay(int index) {
        super.stopPlay(index);
        if (index == selected) {
            recording = false;
            audioOpened = false;
        }
    }

    public void stopAll() {
        release();
    }

    /** Stops every window and the talk. */
    @Override
    public void release() {
        super.release();
        if (talkHandle != 0) {
            INetSDK.StopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    /** Stops the camera control that is going on. */
    public void resetControlState() {
        control(0, 0);
    }

    /** A camera control of the selected channel: type as the control panels (1-3 PTZ, 4-7 colour, 16 direction, 17 preset, 18 rain brush, 19 PIR). */
    public boolean control(int type, int value) {
        if (selected < 0 || playHandles[selected] == 0) {
            return false;
        }
        long login = LoginModule.getInstance().getLoginHandle(devices[selected]).handle;
        return INetSDK.ControlDevice(login, INetSDK.CTRL_CAMERA, new int[]{nums[selected], type, value}, 3000);
    }

    public void onTitleLeftClick() {
        Bundle extras = new Bundle();
        extras.putString("Position", "6");
        AccountConfig.getRouterProvider().startPage(page().getActivity(), extras);
    }

    public void onStreamClick() {
        if (selected >= 0 && devices[selected] != null) {
            view.showStreamPopWindow(devices[selected], channelIds[selected], streams[selected]);
        }
    }

    /** Plays the selected window again in the stream (0 main, 1 extra). */
    public void setStream(int stream) {
        streams[selected] = stream;
        refresh(selected);
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording && isPlaying(selected);
        view.onPlayStateChanged(isPlaying(selected));
    }

    public boolean isAudioOpened() {
        return audioOpened;
    }

    public void setAudioOpened(boolean opened) {
        audioOpened = opened && isPlaying(selected);
        view.setAudioEnabled(audioOpened);
    }

    public void onSnapshot() {
        if (isPlaying(selected)) {
            view.onSnapshotClick();
        }
    }

    public void onTalk() {
        if (isPlaying(selected)) {
            view.onTalkClick();
        }
    }

    /** Talks to the selected window's device, or stops talking; whether a talk goes on. */
    public boolean startTalk() {
        if (talkHandle != 0) {
            INetSDK.StopTalk(talkHandle);
            talkHandle = 0;
        } else if (isPlaying(selected)) {
            talkHandle = INetSDK.StartTalk(LoginModule.getInstance().getLoginHandle(devices[selected]).handle);
        }
        return talkHandle != 0;
    }

    /** Playback of the open channels, or (none open) the playback page. */
    public void onPlayback() {
        List<Integer> open = getOpenChannels();
        if (open.isEmpty()) {
            view.onPlaybackClick(0);
        } else {
            view.onPlaybackSelect(open, names[selected] == null ? "" : names[selected]);
        }
    }
}
