package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;

import com.company.NetSDK.INetSDK;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.playmodule.mvp.contract.DoorCallingContract;
import com.mm.buss.commonmodule.login.LoginModule;

/**
 * An incoming call of a door station: plays the caller ("deviceId" in the arguments) at once;
 * answering talks to it, hanging up (release) ends the play.
 */
public class DoorCallingPresenter extends DoorPreviewPresenter {
    private boolean autoPlay;
    private int deviceId;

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

    /** Talks to the caller; the call goes on on the door station's page, which ends the talk when it is released. */
    public void answer() {
        if (devices[0] != null) {
            answeredTalk = INetSDK.StartTalk(LoginModule.getInstance().getLoginHandle(devices[0]).handle);
        }
    }
}
