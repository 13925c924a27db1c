/*
 * Declares the MVP pair for a message detail screen. The view shows loading state, a title and the
 * loaded push message, and the presenter builds bundles for opening the message's channel or
 * device.
 */
package com.mm.android.messagedetail.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class MessageDetailContract {
    public interface MessageDetailView extends IBaseView {

        void showLoading(boolean isShowing);

        void showMessage(String msg);

        void showMessageDetail(UniUserPushMessageInfo pushMessageInfo);
    }


    public interface MessageDetailPresenter extends IBasePresenter {

        Bundle getChannelBundle();

        Bundle getDeviceBundle();
    }
}
