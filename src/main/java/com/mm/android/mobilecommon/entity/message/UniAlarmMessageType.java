package com.mm.android.mobilecommon.entity.message;

/**
 * The kinds of alarm and notice messages the cloud sends.
 */
public enum UniAlarmMessageType {
    videoMotion, mobileDetect, human, callBellEvent, callEvent, callNoAnswered, electricity, magnetomerAlarm,
    cloudStorageStrategyExpire, shareStrategyDueExpire
}
