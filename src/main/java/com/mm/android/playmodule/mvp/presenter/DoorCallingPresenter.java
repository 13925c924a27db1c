package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;

import com.company.NetSDK.INetSDK;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.playmodule.mvp.contract.DoorCallingContract;
import com.mm.buss.commonmodule.login.LoginModule;

/**
 * An incoming call of a door station: plays the caller ("deviceId" in the arguments) at once;
 * answering talks to it, hanging up (release) ends the play and the talk.
 */
public class DoorCallingPresenter extends DoorPreviewPresenter {
    private boolean autoPlay;
    private int deviceId;
    private long talkHandle;

    public DoorCallingPresenter(DoorCallingContract.IView view) {
        super(view);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void initData(Bundle bundle) {
        deviceId = bundle.getInt("deviceId");
        if (autoPlay) {
            addDevice(deviceId);
        }
    }

    /** Opens the door station's page on the caller. */
    public Bundle getPreviewBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", MainNativationHelper.FunctionMode.door);
        bundle.putInt("gIds", deviceId);
        return bundle;
    }

    /** Talks to the caller until hang-up or the page's release; the door station's page plays the caller on. */
    public void answer() {
        if (devices[0] != null) {
            talkHandle = INetSDK.StartTalk(LoginModule.getInstance().getLoginHandle(devices[0]).handle);
        }
    }

    @Override
    public void release() {
        super.release();
        if (talkHandle != 0) {
            INetSDK.StopTalk(talkHandle);
            talkHandle = 0;
        }
    }
}
