package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A message of the cloud: its id, when it came (seconds) and whether the user has read it.
 */
public class UniMessageInfo implements Serializable {
    public enum ReadType {
        Unread, Readed
    }

    private long id;
    private long time;
    private ReadType readType = ReadType.Unread;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }
}
