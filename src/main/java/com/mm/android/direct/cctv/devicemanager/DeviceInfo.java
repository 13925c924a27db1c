/*
 * Holds a device found on the LAN as three plain strings with getters and setters. Being
 * Serializable, it can be put in an Intent extra or Bundle.
 */
package com.mm.android.direct.cctv.devicemanager;

import java.io.Serializable;

/**
 * A device found on the LAN: name, serial and IP.
 */
public class DeviceInfo implements Serializable {
    private String name;
    private String sn;
    private String ip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
