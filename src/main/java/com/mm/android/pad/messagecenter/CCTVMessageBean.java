package com.mm.android.pad.messagecenter;

/**
 * A recorder or camera push message as the event list shows it, read from its "::" record.
 */
public class CCTVMessageBean {
    public String alarmKey;
    public String alarmKeyType;
    public String alarmType;
    public String objectType;
    public String alarmDevice;
    public String alarmTime;
    public String deviceId;
    public String channelNum;
    public String alarmId;
    public String alarmRead;
    public String value;
    public String alarmMsg;
    public String alarmPushType;
    public String mPart;
    public String vmTYpe;
    public String cloud;
    public String smallImage;
    public String bigImage;
}
