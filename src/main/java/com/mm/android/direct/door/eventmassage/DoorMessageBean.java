package com.mm.android.direct.door.eventmassage;

/**
 * A door-station message: a call (answered or not) or another event, with its time and whether it
 * was read.
 */
public class DoorMessageBean {
    public String mMessageKey;
    public String mDeviceName;
    public String mEventType;
    public String mDateTime;
    public boolean mIsRead;
    public boolean mAnswered;
}
