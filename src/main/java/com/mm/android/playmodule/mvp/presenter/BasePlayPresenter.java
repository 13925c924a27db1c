package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.BasePlayContract;
import com.mm.android.playmodule.views.PlayWindow;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows of a play page: which channel each window holds and its real-play session (a login
 * on the device plus a play handle from the device SDK), the selected window and the sound.
 */
public class BasePlayPresenter {
    /** Play event of a window whose play failed. */
    public static final int EVENT_PLAY_FAILED = 1007;

    protected final BasePlayContract.IView view;
    protected PlayWindow playWindow;
    protected int[] channelIds = new int[0];
    protected Device[] devices = new Device[0];
    protected int[] nums = new int[0];
    protected String[] names = new String[0];
    protected long[] playHandles = new long[0];
    protected int[] streams = new int[0];
    protected int selected;
    protected PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    protected PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.common;
    protected boolean sound;
    /** The device answers a play through the SDK's callbacks: they reach the page later. */
    private final Handler callbacks = new Handler(Looper.getMainLooper());

    public BasePlayPresenter(BasePlayContract.IView view) {
        this.view = view;
    }

    /** Lays out count windows, rows x columns a page; what the windows held stays where it fits. */
    protected void layout(int rows, int columns, int count, PlayWindow window) {
        for (int i = count; i < playHandles.length; i++) {
            stopPlay(i);
        }
        playWindow = window;
        channelIds = resize(channelIds, count);
        nums = resize(nums, count);
        streams = resize(streams, count);
        long[] handles = new long[count];
        System.arraycopy(playHandles, 0, handles, 0, Math.min(count, playHandles.length));
        playHandles = handles;
        Device[] d = new Device[count];
        System.arraycopy(devices, 0, d, 0, Math.min(count, devices.length));
        devices = d;
        String[] n = new String[count];
        System.arraycopy(names, 0, n, 0, Math.min(count, names.length));
        names = n;
        window.setLayout(rows, columns, count);
        selected = Math.min(selected, count - 1);
        for (int i = 0; i < count; i++) {
            window.getCell(i).showChannel(names[i]);
            window.getCell(i).setSelectedWindow(i == selected);
        }
    }

    private static int[] resize(int[] values, int count) {
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, Math.min(count, values.length));
        return result;
    }

    /** Plays the channel (of a device added on this tablet; from 1000000 on, of a cloud device) in the window. */
    protected boolean play(int index, int channelId) {
        if (channelId >= DeviceEntity.CLOUD_ID_OFFSET) {
            String user = AccountConfig.getAccountProvider().getUsername(3);
            ChannelEntity cloud = ChannelDao.getInstance(null, user).getChannelEntityById(channelId - DeviceEntity.CLOUD_ID_OFFSET);
            DeviceEntity entity = cloud == null ? null : DeviceDao.getInstance(null, user).getDeviceBySN(cloud.getDeviceSN());
            if (entity == null || index < 0 || index >= playHandles.length) {
                return false;
            }
            start(index, entity.toDevice(), cloud.getNum(), channelId, cloud.getName());
            return true;
        }
        ChannelInfo channel = ChannelDao2.getInstance().getChannelById(channelId);
        Device device = channel == null ? null : DeviceManager.getInstance().getDeviceById(channel.getDeviceId());
        if (device == null || index < 0 || index >= playHandles.length) {
            return false;
        }
        start(index, device, channel.getNum(), channelId, channel.getName());
        return true;
    }

    /** Logs in to the device and starts the real play of its channel num in the window. */
    protected void start(int index, Device device, int num, int channelId, String name) {
        stopPlay(index);
        devices[index] = device;
        nums[index] = num;
        channelIds[index] = channelId;
        names[index] = name;
        playWindow.getCell(index).showChannel(name);
        LoginHandle login = device.isFromCloud()
                ? LoginModule.getInstance().login(device.getCloudDevice(), AccountConfig.getCertInfo().getDevAesKey())
                : LoginModule.getInstance().login(device);
        playHandles[index] = login.handle == 0 ? 0 : INetSDK.StartRealPlay(login.handle, num, streams[index]);
        final int window = index;
        final boolean playing = playHandles[index] != 0;
        later(new Runnable() {
            @Override
            public void run() {
                view.onWindowStateChanged(window, 0, 1);
                if (!playing) {
                    view.onPlayEvent(window, EVENT_PLAY_FAILED);
                }
                if (window == selected) {
                    view.onPlayStateChanged(playing);
                }
            }
        });
    }

    /** Stops the play of the window; the window keeps its channel and shows its refresh tip. */
    public void stopPlay(int index) {
        if (index >= 0 && index < playHandles.length && playHandles[index] != 0) {
            INetSDK.StopRealPlay(playHandles[index]);
            playHandles[index] = 0;
            playWindow.getCell(index).setRefreshVisible(true);
            if (index == selected) {
                view.onPlayStateChanged(false);
            }
        }
    }

    /** Plays the window's channel again. */
    public void refresh(int index) {
        if (devices[index] != null) {
            start(index, devices[index], nums[index], channelIds[index], names[index]);
        }
    }

    /** Stops the window and empties it. */
    public void closeWindow(int index) {
        stopPlay(index);
        devices[index] = null;
        names[index] = null;
        channelIds[index] = 0;
        playWindow.getCell(index).showChannel(null);
        view.onWindowStateChanged(index, 0, 2);
    }

    public void selectWindow(int index) {
        selected = index;
        for (int i = 0; i < playHandles.length; i++) {
            playWindow.getCell(i).setSelectedWindow(i == index);
        }
        if (index >= 0 && index / playWindow.getPerPage() != playWindow.getPage()) {
            playWindow.showPage(index / playWindow.getPerPage());
        }
        view.onPlayStateChanged(index >= 0 && playHandles[index] != 0);
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    public boolean isPlaying(int index) {
        return playHandles[index] != 0;
    }

    /** The channels the windows hold. */
    public List<Integer> getOpenChannels() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < channelIds.length; i++) {
            if (devices[i] != null && channelIds[i] > 0) {
                ids.add(channelIds[i]);
            }
        }
        return ids;
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return playDeviceType;
    }

    public PlayHelper.WindowMode getWindowMode() {
        return windowMode;
    }

    /** The selected window alone (ptz: taps steer its camera) or all windows of the page. */
    public void switchWindowMode() {
        windowMode = windowMode == PlayHelper.WindowMode.common ? PlayHelper.WindowMode.ptz : PlayHelper.WindowMode.common;
    }

    public void setDragging(boolean dragging) {
        playWindow.setDragging(dragging);
    }

    /** Stops every window (the page goes away); the logins stay for the next page. */
    public void release() {
        for (int i = 0; i < playHandles.length; i++) {
            stopPlay(i);
        }
    }

    /** Runs on the main thread after what runs now, as the SDK's callbacks do. */
    protected void later(Runnable callback) {
        callbacks.post(callback);
    }

    /** A result of a page that the presenter opened for one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected Fragment page() {
        return (Fragment) view;
    }
}
