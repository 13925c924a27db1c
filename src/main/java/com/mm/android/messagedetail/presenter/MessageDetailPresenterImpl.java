/*
 * Loads one push message's details and turns its device and channel ids into navigation bundles.
 * handleBundle reads the message id from a personal message bundle and calls loadMessageDetail.
 * That method shows a loading state and asks the message provider for the details, which come back
 * through a BaseHandler. A successful reply is stored in pushMessage and shown. getChannelBundle
 * and getDeviceBundle both read that stored message, so they return null until a load has
 * succeeded.
 */
package com.mm.android.messagedetail.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagedetail.contract.MessageDetailContract.MessageDetailPresenter;
import com.mm.android.messagedetail.contract.MessageDetailContract.MessageDetailView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageContentFragment;
import com.mm.android.mobilecommon.base.handler.BaseHandler;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.provider.AccountConfig;

public class MessageDetailPresenterImpl<T extends MessageDetailView> extends BasePresenter<T> implements MessageDetailPresenter {

    /**
     * Written only by a successful load and null before that.
     */
    protected UniUserPushMessageInfo pushMessage;

    public MessageDetailPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void handleBundle(Bundle bundle) {
        // Only bundles flagged personal_message_detail or personal_message_push load anything.
        // Other bundles leave id at -1, and no request is made.
        if (bundle != null) {
            long id = -1;
            if (bundle.getBoolean("personal_message_detail", false) ||
                    bundle.getBoolean("personal_message_push", false)) {
                mView.get().showMessage(mView.get().getContextInfo().getString(R.string.message_module_system));
                UniUserPushMessageInfo pushInfo = (UniUserPushMessageInfo) bundle.getSerializable(PersonalMessageContentFragment.KEY_MESSAGE_INFO);
                // A flagged bundle without message info keeps the system title but loads nothing.
                if (pushInfo == null) {
                    return;
                }
                id = pushInfo.getId();
            }


            if (id != -1) {
                loadMessageDetail(id);
            }
        }
    }





    public void loadMessageDetail(long id) {
        mView.get().showLoading(true);
        BaseHandler mHandler = new BaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                MessageDetailPresenterImpl.this.mView.get().showLoading(false);
                // Loading is hidden for every reply. Only what 1 with arg1 0 counts as success;
                // any other reply leaves pushMessage unchanged and shows nothing more.
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniUserPushMessageInfo pushMessage = (UniUserPushMessageInfo) msg.obj;
                    MessageDetailPresenterImpl.this.pushMessage = pushMessage;
                    MessageDetailPresenterImpl.this.mView.get().showMessageDetail(pushMessage);
                }
            }
        };
        AccountConfig.getMessageProvider().getMessageDetail(id, mHandler);
    }

    @Override
    public Bundle getChannelBundle() {
        if (pushMessage == null) {
            return null;
        }
       Bundle  bundle = new Bundle();
        String deviceId = pushMessage.getDeviceId();
        String channelId = pushMessage.getChannelId();

        try {
            UniChannelInfo channelInfo = (UniChannelInfo) AccountConfig.getDeviceModule().getChannelInfo(deviceId,channelId);
            // The channel must be known to the device module, and then CHANNEL_INDEX holds
            // channelId parsed as an int, for example "3" gives 3. A missing channel or a
            // BusinessException returns null with a not-found toast.
            if (channelInfo != null) {
                int index = Integer.valueOf(channelId);
                bundle.putInt("CHANNEL_INDEX", index);
                bundle.putString("DEVICE_SNCODE", deviceId);
                bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
            } else {
                bundle = null;
                mView.get().showToast(R.string.message_linkage_devicenotfound, 0);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            bundle = null;
            mView.get().showToast(R.string.message_linkage_devicenotfound, 0);
        }

        return bundle;
    }


    @Override
    public Bundle getDeviceBundle() {
        if (pushMessage == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        String deviceId = pushMessage.getDeviceId();
        String channelId = pushMessage.getChannelId();
        // Unlike getChannelBundle, here CHANNEL_INDEX holds the channel id as a String, and no
        // channel lookup is made, so this never shows a toast.
        bundle.putString("CHANNEL_INDEX", channelId);
        bundle.putString("DEVICE_SNCODE", deviceId);
        return bundle;
    }

}
