/*
 * Declares the contract, a BaseProvider, for calls to a remote cloud back end that cover devices,
 * channels, records, accounts and several message kinds. Every method except the four void ones
 * (setServerConfig, setAccountField, updateDeviceInfo, setAccountValue) takes a final int timeout
 * and declares the checked BusinessException, so each such call needs a catch or a rethrow.
 * Results come back as entity objects, lists of them, a boolean, a boolean array or a String. The
 * interface holds no state, so any call order is set by the implementation behind it.
 */
package com.mm.android.api.service;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.AddDeviceResult;
import com.mm.android.mobilecommon.entity.DeviceItem;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.message.ChannelMessageQuery;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface CloudService extends BaseProvider {
   /**
    * Returns an AddDeviceResult entity rather than a boolean, so the caller reads the outcome from
    * that object; the device is given by id, a long time value, name, password and a free extra
    * string.
    */
   AddDeviceResult addDevice(String deviceId, long time, String name, String password, String extra, int timeout) throws BusinessException;

   UniSystemMessageInfo getSystemMessage(long messageId, int timeout) throws BusinessException;

   UniImageValidCodeInfo getValidCodeImage(int width, int height, int timeout) throws BusinessException;

   UniLoginInfo getLoginInfo(int timeout) throws BusinessException;

   UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String token, int timeout) throws BusinessException;

   UniUserInfo getUserLocation(int type, double longitude, double latitude, int timeout) throws BusinessException;

   /**
    * Takes a long start id and an int count, the same paging pair used by getSystemMessages; the
    * list order and whether the start id itself is included are fixed by the implementation.
    */
   List<UniUserPushMessageInfo> getPushMessages(long startId, int count, int timeout) throws BusinessException;

   /**
    * Same paging pair as getPushMessages, narrowed to one device and channel given as strings.
    */
   List<VideoMessageInfo> getVideoMessages(long startId, String deviceId, String channelId, int count, int timeout) throws BusinessException;

   /**
    * Has the same parameters and return type as getRecordList, so how the two differ is decided by
    * the implementation.
    */
   List<RecordInfo> getRecords(RecordQuery query, int timeout) throws BusinessException;

   List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String channelId, long messageId, int timeout) throws BusinessException;

   /**
    * Shares its full parameter list and return type with getAlarmList; the date is a String while
    * the start and end times are longs, so a caller passes both forms.
    */
   List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String channelId, String type, String date, long startTime, long endTime, int count, int timeout) throws BusinessException;

   /**
    * Batches many ChannelMessageQuery items into one request and returns one flat list, not one
    * list per query.
    */
   List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<ChannelMessageQuery> queries, int timeout) throws BusinessException;

   /**
    * Unlike the request methods, it takes no timeout and throws no checked exception, so it can be
    * called outside a try block.
    */
   void setServerConfig(String host, int port);

   void setAccountField(String key, String value);

   /**
    * Void and without a timeout or checked exception, so the caller gets no result or failure
    * signal from this call.
    */
   void updateDeviceInfo(String deviceId, String channelId, String name, String model, String version, String extra, int type);

   boolean verifyDevice(DeviceItem device, int timeout) throws BusinessException;

   boolean bindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   boolean checkAccountPair(UniAccountUniversalInfo account, UniAccountUniversalInfo otherAccount, int timeout) throws BusinessException;

   boolean checkAccountWithPassword(UniAccountUniversalInfo account, String password, int timeout) throws BusinessException;

   boolean checkChannelAccess(String deviceId, long startTime, long endTime, String channelId, String type, int timeout) throws BusinessException;

   boolean checkLocation(String deviceId, String channelId, double longitude, double latitude, double radius, long time, int timeout) throws BusinessException;

   boolean checkFullAccess(String deviceId, String channelId, String userName, String password, String extra, int type, int timeout) throws BusinessException;

   boolean checkSessionAccess(String deviceId, String channelId, String session, String token, int timeout) throws BusinessException;

   boolean checkFlaggedAccess(String deviceId, String channelId, String value, boolean enable, int timeout) throws BusinessException;

   boolean checkChannelsAccess(String deviceId, String channelId, List<Long> ids, int timeout) throws BusinessException;

   boolean checkRecordsAccess(List<RecordInfo> records, String deviceId, String channelId, String type, int timeout) throws BusinessException;

   /**
    * Returns one boolean array for an int year and month and a RecordEventType; its length and
    * what each index means are fixed by the implementation. getRecordEvents has the same
    * signature.
    */
   boolean[] checkRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

   boolean checkAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   boolean checkDeviceStatus(DeviceItem device, int timeout) throws BusinessException;

   boolean checkUserAccess(String deviceId, String channelId, String userName, int timeout) throws BusinessException;

   boolean checkDeviceAccess(String deviceId, String channelId, int timeout) throws BusinessException;

   /**
    * Has the same signature as fetchCameraStatus.
    */
   SoundCameraStatusInfo getCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException;

   UniUserPushMessageInfo getPushMessage(long messageId, int timeout) throws BusinessException;

   List<ServerInfo> getServerList(int timeout) throws BusinessException;

   List<UniSystemMessageInfo> getSystemMessages(long startId, int count, int timeout) throws BusinessException;

   List<RecordInfo> getRecordList(RecordQuery query, int timeout) throws BusinessException;

   List<UniAlarmMessageInfo> getAlarmList(String deviceId, String channelId, String type, String date, long startTime, long endTime, int count, int timeout) throws BusinessException;

   List<UniPushCenterMessageInfo> getPushCenterMessages(List<String> ids, int timeout) throws BusinessException;

   /**
    * Has the same signature as setAccountField.
    */
   void setAccountValue(String key, String value);

   boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String token, int timeout) throws BusinessException;

   boolean bindDevice(String deviceId, int timeout) throws BusinessException;

   boolean bindUser(String deviceId, String channelId, String userName, int timeout) throws BusinessException;

   boolean bindSession(String deviceId, String channelId, String session, String token, int timeout) throws BusinessException;

   boolean bindChannels(String deviceId, String channelId, List<Long> ids, int timeout) throws BusinessException;

   boolean[] getRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

   SoundCameraStatusInfo fetchCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException;

   UniUserInfo getUserInfo(int timeout) throws BusinessException;

   boolean unbindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   boolean unbindDevice(String deviceId, int timeout) throws BusinessException;

   boolean unbindUser(String deviceId, String channelId, String userName, int timeout) throws BusinessException;

   /**
    * Takes only the id list, unlike bindChannels, which also takes a device id and a channel id.
    */
   boolean unbindChannels(List<Long> ids, int timeout) throws BusinessException;

   MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException;

   AccountCancellationInfo getAccountCancellation(int timeout) throws BusinessException;

   boolean deleteAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   boolean deleteDevice(String deviceId, int timeout) throws BusinessException;

   ResponseMapInfo getResponseMap(String key, int timeout) throws BusinessException;

   String getAccountToken(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   List<DeviceItem> getDeviceList(int timeout) throws BusinessException;

   AccountCancellationInfo getCancellationStatus(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   boolean isAccountValid(UniAccountUniversalInfo account, int timeout) throws BusinessException;

   /**
    * The only method here that takes a CloudDeviceInfo, which is named by its full package instead
    * of being imported.
    */
   boolean modifyDevice(com.mm.android.mobilecommon.entity.CloudDeviceInfo device, int timeout) throws BusinessException;
}
