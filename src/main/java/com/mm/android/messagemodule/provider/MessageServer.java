/*
 * Wraps LCSDK_RestApi calls. Query calls pass the response text through checked, which throws a
 * BusinessException with the server's code when code is not SUCCESS; malformed or incomplete JSON
 * becomes a BusinessException with code -1. Delete and mark calls return true only when the SDK
 * status equals SUCCESS and throw no BusinessException. Each AP variant forwards to its channel
 * variant, with the AP id in the channel id's place.
 */
package com.mm.android.messagemodule.provider;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.logic.utility.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The cloud's message calls. Times are in the cloud's request form (TimeUtils.formatRequestTime);
 * a page holds the messages older than startId and newer than endId (each when not -1), newest
 * first. A refused request throws a BusinessException with the server's code.
 */
public class MessageServer {

    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime,
                                                        long startId, long endId, int count, String messageType) throws BusinessException {
        // count is passed through as the page size; the response is parsed by parseAlarms.
        return parseAlarms(LCSDK_RestApi.getInstance().getAlarmMessages(deviceId, channelId, beginTime, endTime, startId, endId, count));
    }

    public List<UniAlarmMessageInfo> queryApAlarmMessages(String deviceId, String apId, String beginTime, String endTime,
                                                          long startId, long endId, int count, String messageType) throws BusinessException {
        // The AP id takes the channel id's place in the same request.
        return queryAlarmMessages(deviceId, apId, beginTime, endTime, startId, endId, count, messageType);
    }

    public boolean deleteMessagesByTime(String deviceId, String channelId, String beginTime, String endTime, String messageType) {
        // Any status other than SUCCESS, failures included, reads as false.
        return LCSDK_RestApi.getInstance().deleteAlarmMessagesByTime(deviceId, channelId, beginTime, endTime) == LCSDK_RestApi.SUCCESS;
    }

    public boolean deleteApMessagesByTime(String deviceId, String apId, String beginTime, String endTime, String messageType) {
        return deleteMessagesByTime(deviceId, apId, beginTime, endTime, messageType);
    }

    public boolean deleteMessagesByIds(String deviceId, String channelId, List<Long> ids, String messageType) {
        return LCSDK_RestApi.getInstance().deleteAlarmMessagesByIds(deviceId, channelId, ids) == LCSDK_RestApi.SUCCESS;
    }

    public boolean deleteApMessagesByIds(String deviceId, String apId, List<Long> ids, String messageType) {
        return deleteMessagesByIds(deviceId, apId, ids, messageType);
    }

    public boolean markAlarmMessagesRead(List<Long> ids) {
        return LCSDK_RestApi.getInstance().markAlarmMessagesRead(ids) == LCSDK_RestApi.SUCCESS;
    }

    public UniUserPushMessageInfo getUserMessage(long id) throws BusinessException {
        try {
            // checked throws for a refused request before "message" is read.
            JSONObject response = checked(LCSDK_RestApi.getInstance().getUserMessage(id));
            JSONObject item = response.getJSONObject("message");
            UniUserPushMessageInfo message = new UniUserPushMessageInfo();
            message.setId(item.getLong("id"));
            message.setTitle(item.getString("title"));
            message.setContent(item.getString("content"));
            message.setType(item.getString("type"));
            message.setTime(item.getLong("time"));
            // optString with a null fallback leaves an absent device or channel id as null instead
            // of throwing.
            message.setDeviceId(item.optString("deviceId", null));
            message.setChannelId(item.optString("channelId", null));
            return message;
        } catch (JSONException e) {
            // Parse errors and missing required fields are reported as code -1 with the parser's
            // message.
            throw new BusinessException(-1, e.getMessage());
        }
    }

    private List<UniAlarmMessageInfo> parseAlarms(String json) throws BusinessException {
        try {
            // A response without "alarms" throws JSONException and so becomes code -1.
            JSONArray array = checked(json).getJSONArray("alarms");
            List<UniAlarmMessageInfo> list = new ArrayList<UniAlarmMessageInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The cloud sends times in the compact "yyyyMMdd'T'HHmmss" form; they are kept
                // both as epoch seconds and reformatted as "yyyy-MM-dd HH:mm:ss", the form the
                // cache's time windows compare.
                Date time = TimeUtils.parseDate(item.getString("time"), "yyyyMMdd'T'HHmmss");
                UniAlarmMessageInfo message = new UniAlarmMessageInfo();
                message.setId(item.getLong("id"));
                message.setAlarmMessageType(item.getString("type"));
                // Date.getTime() is in milliseconds; dividing by 1000 gives whole seconds,
                // truncating any remainder.
                message.setTime(time.getTime() / 1000);
                message.setTimeStr(TimeUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss"));
                message.setThumbUrl(item.optString("thumbUrl", null));
                // optBoolean gives false when "linkage" is absent.
                message.setLinkage(item.optBoolean("linkage"));
                // "read" is required; a missing value aborts the whole page with code -1.
                message.setReadType(item.getBoolean("read") ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
                list.add(message);
            }
            return list;
        } catch (JSONException e) {
            throw new BusinessException(-1, e.getMessage());
        }
    }

    private static JSONObject checked(String json) throws JSONException, BusinessException {
        JSONObject response = new JSONObject(json);
        // A response without "code" throws JSONException, which callers turn into code -1.
        int code = response.getInt("code");
        if (code != LCSDK_RestApi.SUCCESS) {
            throw new BusinessException(code, "request refused");
        }
        return response;
    }
}
