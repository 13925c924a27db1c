package com.company.NetSDK;

import java.io.Serializable;

/** STAND-IN for the device SDK's week schedule: 6 time sections for each of the 7 days. */
public class CFG_TIME_SCHEDULE implements Serializable {
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_TIME_SCHEDULE() {
        for (CFG_TIME_SECTION[] day : stuTimeSection) {
            for (int i = 0; i < day.length; i++) {
                day[i] = new CFG_TIME_SECTION();
            }
        }
    }
}
