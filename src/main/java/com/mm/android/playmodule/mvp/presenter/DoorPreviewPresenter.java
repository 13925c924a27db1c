package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.contract.DoorPreviewContract;
import com.mm.android.playmodule.views.PlayWindow;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

/**
 * The door station's page: plays a door station (the one in the arguments under "gIds", else
 * the first one added), opens its door locks through the device SDK, and takes a channel or a
 * device picked in the channel picker.
 */
public class DoorPreviewPresenter extends BasePlayPresenter {
    private final DoorPreviewContract.IView view;
    /** The talk of an answered call, taken on by the door station's page that opens next. */
    static long answeredTalk;
    private long talkHandle;

    public DoorPreviewPresenter(DoorPreviewContract.IView view) {
        super(view);
        this.view = view;
    }

    public void bindPlayWindow(int rows, int columns, PlayWindow window) {
        layout(rows, columns, rows * columns, window);
    }

    public void initData(Bundle bundle) {
        talkHandle = answeredTalk;
        answeredTalk = 0;
        int deviceId = bundle == null ? 0 : bundle.getInt("gIds");
        if (deviceId != 0) {
            addDevice(deviceId);
            return;
        }
        List<Device> doors = DeviceManager.getInstance().getDevicesByType(1);
        if (!doors.isEmpty()) {
            addDevice(doors.get(0).getId());
        }
    }

    public PlayWindow.Cell getWindowView(int index) {
        return playWindow.getCell(index);
    }

    /** Plays a channel of a door station; false for any other channel. */
    public boolean addChannel(int channelId) {
        ChannelInfo channel = ChannelDao2.getInstance().getChannelById(channelId);
        Device device = channel == null ? null : DeviceManager.getInstance().getDeviceById(channel.getDeviceId());
        return device != null && device.getType() == 1 && play(selected, channelId);
    }

    /** Plays the door station's first channel. */
    public boolean addDevice(int deviceId) {
        Device device = DeviceManager.getInstance().getDeviceById(deviceId);
        if (device == null) {
            return false;
        }
        start(selected, device, 0, 0, device.getDeviceName());
        final String name = device.getDeviceName();
        later(new Runnable() {
            @Override
            public void run() {
                view.updateTitle(name);
            }
        });
        return true;
    }

    public void removeChannel(int index) {
        closeWindow(index);
    }

    /** Closing the window of an answered call ends its talk. */
    @Override
    public void closeWindow(int index) {
        super.closeWindow(index);
        endTalk();
    }

    /** Another channel in the window of an answered call ends its talk; a refresh keeps it. */
    @Override
    protected void start(int index, Device device, int num, int channelId, String name) {
        if (devices[index] != null && (devices[index].getId() != device.getId() || nums[index] != num)) {
            endTalk();
        }
        super.start(index, device, num, channelId, name);
    }

    /** Opens the channel picker for a door station. */
    public void handleOpenDoor(String guide, boolean fromWindow) {
        view.showChannelSelect(getOpenChannels(), AccountConfig.getAccountProvider().getUsername(3));
    }

    /** The open-door button: with more than one lock the user picks one, else confirms. */
    public void onOpenDoorClick() {
        if (getLockCount() > 1) {
            view.showDoorLockDialog();
        } else {
            view.showOpenDoorConfirm(0);
        }
    }

    public void onLockSelected(int num) {
        view.showOpenDoorConfirm(num);
    }

    /** The door locks of the device playing. */
    public int getLockCount() {
        Device device = devices.length > 0 ? devices[selected] : null;
        Object locks = device == null ? null : INetSDK.QueryDevState(LoginModule.getInstance().getLoginHandle(device).handle, "DoorLocks");
        return locks == null ? 0 : (Integer) locks;
    }

    /** Opens door lock num of the device playing. */
    public void openDoor(int num) {
        Device device = devices[selected];
        boolean opened = device != null && INetSDK.ControlDevice(LoginModule.getInstance().getLoginHandle(device).handle,
                INetSDK.CTRL_ACCESS_OPEN, num, 3000);
        Toast.makeText(page().getActivity(), opened ? R.string.door_open_success : R.string.door_open_failed, Toast.LENGTH_SHORT).show();
    }

    /** Sound of the window playing on or off. */
    public void setSoundOn(boolean on) {
        sound = on && isPlaying(selected);
        view.onSoundStateChanged(sound);
    }

    public boolean isSoundOn() {
        return sound;
    }

    /** Releases the plays and ends the talk of a call answered to this page. */
    @Override
    public void release() {
        super.release();
        endTalk();
    }

    private void endTalk() {
        if (talkHandle != 0) {
            INetSDK.StopTalk(talkHandle);
            talkHandle = 0;
        }
    }
}
