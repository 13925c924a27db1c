package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's disk state answer: the number of disks and each one's state. */
public class SDK_HARDDISK_STATE implements Serializable {
    public int dwDiskNum;
    public Disk[] disks = new Disk[0];

    /** One disk: size and free space in MB; state 0 idle, 1 in use, 2 faulty. */
    public static class Disk implements Serializable {
        public long totalMB;
        public long freeMB;
        public int state;

        public Disk(long totalMB, long freeMB, int state) {
            this.totalMB = totalMB;
            this.freeMB = freeMB;
            this.state = state;
        }
    }
}
