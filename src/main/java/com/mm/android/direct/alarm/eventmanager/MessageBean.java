package com.mm.android.direct.alarm.eventmanager;

import com.mm.db.Messages;

/**
 * An alarm-box message with the name of the zone it came from.
 */
public class MessageBean {
    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages mMessage) {
        this.mMessage = mMessage;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }
}
