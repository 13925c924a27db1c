package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

/**
 * The message lists' access to the cached alarm messages, and marking messages read (in the cache
 * and on the cloud).
 */
public class MessageService {

    /** Hands the cached messages of the child between the two times to the subscriber. */
    public void loadCachedAlarmMessages(final int channelType, final String deviceId, final String childId,
                                        final String startTime, final String endTime, Subscriber subscriber) {
        Observable.fromCallable(new Callable<List<UniAlarmMessageInfo>>() {
            @Override
            public List<UniAlarmMessageInfo> call() {
                return AlarmMessageProvider.getInstance().getAlarmMessages(channelType, deviceId, childId, startTime, endTime);
            }
        }).subscribe(subscriber);
    }

    public void markAsRead(final int channelType, final List<Long> ids) {
        AlarmMessageProvider.getInstance().markAsRead(channelType, ids);
        EventBus.getDefault().post(new MessageCenterEvent("event_message_new_alarm_message_refresh"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                new MessageServer().markAlarmMessagesRead(ids);
            }
        }).start();
    }
}
