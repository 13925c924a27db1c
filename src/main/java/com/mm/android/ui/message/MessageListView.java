/*
 * Declares a BaseProvider for channel message lists. Only getMessageFragment and getLatestMessages
 * return values; every other method is void, and the loaders take an Android Handler or an rx
 * Subscriber through which an implementation can deliver results.
 */
package com.mm.android.ui.message;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.ChannelMessageQuery;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

import rx.Subscriber;

public interface MessageListView extends BaseProvider {
   Fragment getMessageFragment();

   List<UniChannelLatestMessageInfo> getLatestMessages(boolean includeRead, boolean refresh);

   void loadMessages(int type, String deviceId, String channelId, Handler handler);

   /**
    * Takes start and end times as Strings and an rx Subscriber, while loadMessagesSince takes a
    * long time and a Handler.
    */
   void subscribeMessages(int type, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber);

   /**
    * Deletes by an int type plus a list of long ids; deleteMessage handles a single id with no
    * type.
    */
   void deleteMessagesByIds(int type, List<Long> ids);

   void deleteMessage(long id);

   void loadMessage(long id, Handler handler);

   /**
    * Sets one shared Handler, unlike the loaders that take a Handler on each call.
    */
   void setMessageHandler(Handler handler);

   void removeChannels(List<String> channelIds);

   void sendMessageBatch(List<ChannelMessageQuery> queries, Handler handler);

   void markReadByChannel(String channelId);

   void loadMessagesForChannel(String deviceId, String channelId, Handler handler);

   void loadMessagesSince(String deviceId, String channelId, long time, Handler handler);

   void setUnreadCount(String channelId, int count);

   void subscribeUpdates(Subscriber subscriber);

   void addLatestMessage(UniChannelLatestMessageInfo message);

   void setAutoRefresh(boolean autoRefresh);

   void clearMessages();

   void loadAllMessages(Handler handler);

   /**
    * Takes a whole list, while addLatestMessage takes a single entry.
    */
   void updateLatestMessages(List<UniChannelLatestMessageInfo> messages);

   void loadMessagesByIds(List<Long> ids, Handler handler);

   void loadMessagesByType(String deviceId, String type, Handler handler);

   void loadNextMessages(long id, Handler handler);

   void refreshMessages(Handler handler);

   void loadUnreadMessages(Handler handler);

   void loadPendingMessages(Handler handler);
}
