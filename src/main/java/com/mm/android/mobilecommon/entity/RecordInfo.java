package com.mm.android.mobilecommon.entity;

/**
 * A recording as the cloud API hands it over.
 */
public class RecordInfo {

    /** What caused a recording. */
    public enum RecordEventType {
    }
}
