package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for the device SDK's alarm linkage: what an alarm input sets off (record, alarm out,
 * snapshot, flash light) on which channels (bit masks, bit n = channel n), with delays in seconds
 * and the week schedule in which it is armed. The ab* flags tell which parts the device supports.
 */
public class CFG_ALARM_MSG_HANDLE implements Serializable {
    public int nEventLatch;
    public boolean abFlashEn;
    public boolean bFlashEnable;
    public int nFlashLatch;
    public boolean abRecordMask;
    public boolean bRecordEnable;
    public int dwRecordMask;
    public int nRecordLatch;
    public boolean abAlarmOutMask;
    public boolean bAlarmOutEn;
    public int dwExAlarmOutMask;
    public int nAlarmOutLatch;
    public boolean abSnapshot;
    public boolean bSnapshotEn;
    public int dwSnapshot;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
}
